-- Print queries FO_temp of the stand-in (stubs/standin), in both printers' zips: read by utils/print/PrintDocuments with FO_temp.frm.
<HEADER>select LIC_NAME1 as EMPRESA, LIC_ADDRESS1 as MORADA1, LIC_ADDRESS2 as MORADA2, LIC_PHONE as TELEFONE, LIC_NIF as NIFEMP
from POS_CONFIGURATIONS limit 1<\HEADER>
<CLIENTE>select a.codassistencia as INTERV, a.data_assist as DATAINT, a.descricaoassistencia as FS_DESCRICAO, c.CODE as CODCLI,
c.NIF as NIFCLI, c.NAME as CLIENTE, c.ADDRESS as MORADACLI, c.CODPOSTAL || ' ' || c.CITY as LOCALCLI
from POS_ASSISTENCIA a inner join POS_CUSTOMERS c on c.SALESUPID = a.id_cliente where a.id_assistencia = PARAM_DOC_ID<\CLIENTE>
<EQUIPAMENTOS>select e.resource_code as CODEQ, e.resource_name as NOMEEQ from POS_ASSISTENCIA_EQUIPAMENTO e
where e.idAssistencia = PARAM_DOC_ID order by e.resource_code<\EQUIPAMENTOS>
<MATERIAIS>select m.codigo as CODMAT, m.designacao as NOMEMAT, printf('%.2f', r.quantity) as R_QTD,
printf('%.2f', m.pvp1 * r.quantity) as R_VALOR
from POS_INTERVENTION_RESULTS r inner join POS_ASSIST_TECN_MATERIALS m on m.sidl_produtosid = r.id_spareparts
where r.id_intervention_service = PARAM_DOC_ID and r.quantity > 0 order by m.codigo<\MATERIAIS>
<TOTAL>select printf('%.2f', ifnull(sum(m.pvp1 * r.quantity), 0)) as R_TOTAL
from POS_INTERVENTION_RESULTS r inner join POS_ASSIST_TECN_MATERIALS m on m.sidl_produtosid = r.id_spareparts
where r.id_intervention_service = PARAM_DOC_ID and r.quantity > 0<\TOTAL>
