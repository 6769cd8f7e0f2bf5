-- Print queries DOC of the stand-in (stubs/standin), in both printers' zips: read by utils/print/PrintDocuments with DOC.frm.
<HEADER>select LIC_NAME1 as EMPRESA, LIC_ADDRESS1 as MORADA1, LIC_ADDRESS2 as MORADA2, LIC_PHONE as TELEFONE, LIC_NIF as NIFEMP
from POS_CONFIGURATIONS limit 1<\HEADER>
<DOCUMENTO>select upper(t.NAME) as TIPODOC, d.TYPE || ' ' || d.SERIE || '/' || d.NUMBER as DOCNUM,
strftime('%d-%m-%Y', d.DATE) as DATADOC, d.ATCUD as ATCUD, c.CODE as CODCLI, c.NIF as NIFCLI, c.NAME as CLIENTE,
c.ADDRESS as MORADACLI, c.CODPOSTAL || ' ' || c.CITY as LOCALCLI, a.codassistencia as INTERV
from POS_DOCUMENTS d inner join POS_DOCUMENT_TYPE t on t.CODE = d.TYPE left join POS_CUSTOMERS c on c.SALESUPID = d.CUSTOMER_ID
left join POS_ASSISTENCIA a on a.id_assistencia = d.TOURIST_GUIDE_ID where d.SALESUP_ID = PARAM_DOC_ID limit 1<\DOCUMENTO>
<LINHAS>select l.PRODUCT_CODE as CODPROD, l.PROD_NAME as DESIGNACAO, printf('%.2f', l.AMOUNT) as R_QTD,
printf('%.2f', l.TOTAL_LINE) as R_VALOR
from POS_DOCUMENTS d inner join POS_DOCUMENTS_LN l on l.SALES_ID in (d.SALESUP_ID, d.POS_SALES_ID)
where d.SALESUP_ID = PARAM_DOC_ID order by l.POS_SALESLN_ID<\LINHAS>
<TOTAIS>select printf('%.2f', sum(l.TOTAL_LINE)) as R_SUBTOTAL, printf('%.2f', sum(l.IVA_VALUE)) as R_IVA,
printf('%.2f', sum(l.TOTAL_LINE + l.IVA_VALUE)) as R_TOTAL
from POS_DOCUMENTS d inner join POS_DOCUMENTS_LN l on l.SALES_ID in (d.SALESUP_ID, d.POS_SALES_ID)
where d.SALESUP_ID = PARAM_DOC_ID<\TOTAIS>
<TRANSPORTE>select d.CAR_PLATE as MATRICULA, d.LOADING_ADDRESS || ', ' || d.LOADING_CITY as CARGA
from POS_DOCUMENTS d where d.SALESUP_ID = PARAM_DOC_ID and d.TYPE = 'GO'<\TRANSPORTE>
