Print layout FO_temp of the stand-in (stubs/standin), in Templates/ZEBRA.zip: read by utils/print/PrintDocuments with FO_temp.sql.
<LOGOTYPE><\LOGOTYPE>
<HEADER>
@EMPRESAxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
@MORADA1xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
@MORADA2xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
Tel. @TELEFONEx NIF @NIFEMPxxx
#TXTDUPLICADO #TXTSEGUNDVIA
<\HEADER>
<CLIENTE>
FOLHA DE OBRA
Intervencao @INTERVxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
Data @DATAINTxx
@FS_DESCRICAOxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
Cliente @CODCLIxxx NIF @NIFCLIxxx
@CLIENTExxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
@MORADACLIxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
@LOCALCLIxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
------------------------------------------------
Equipamentos
<\CLIENTE>
<EQUIPAMENTOS>
@CODEQxxxx @NOMEEQxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
<\EQUIPAMENTOS>
<TITULOMATERIAIS>
------------------------------------------------
Codigo     Designacao             Qtd.     Valor
------------------------------------------------
<\TITULOMATERIAIS>
<MATERIAIS>
@CODMATxxx @NOMEMATxxxxxxxxxxxx @R_QTD @R_VALORx
<\MATERIAIS>
<TOTAL>
------------------------------------------------
Total s/ IVA                      @R_TOTALxxxxxx
<\TOTAL>
<ASSINATURA><\ASSINATURA>
<RODAPE>
O cliente confirma a intervencao
<\RODAPE>
