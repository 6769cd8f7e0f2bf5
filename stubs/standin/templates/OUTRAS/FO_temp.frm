Print layout FO_temp of the stand-in (stubs/standin), in Templates/OUTRAS.zip: read by utils/print/PrintDocuments with FO_temp.sql.
<LOGOTYPE><\LOGOTYPE>
<HEADER>
@EMPRESAxxxxxxxxxxxxxxxxxxxxxxxx
@MORADA1xxxxxxxxxxxxxxxxxxxxxxxx
@MORADA2xxxxxxxxxxxxxxxxxxxxxxxx
Tel. @TELEFONEx NIF @NIFEMPxxx
#TXTDUPLICADO #TXTSEGUNDVIA
<\HEADER>
<CLIENTE>
FOLHA DE OBRA
Intervencao @INTERVxxxxxxxxxxxxx
Data @DATAINTxx
@FS_DESCRICAOxxxxxxxxxxxxxxxxxxx
Cliente @CODCLIxx NIF @NIFCLIxxx
@CLIENTExxxxxxxxxxxxxxxxxxxxxxxx
@MORADACLIxxxxxxxxxxxxxxxxxxxxxx
@LOCALCLIxxxxxxxxxxxxxxxxxxxxxxx
--------------------------------
Equipamentos
<\CLIENTE>
<EQUIPAMENTOS>
@CODEQxxxx @NOMEEQxxxxxxxxxxxxxx
<\EQUIPAMENTOS>
<TITULOMATERIAIS>
--------------------------------
Designacao        Qtd.     Valor
--------------------------------
<\TITULOMATERIAIS>
<MATERIAIS>
@NOMEMATxxxxxxx @R_QTD @R_VALORx
<\MATERIAIS>
<TOTAL>
--------------------------------
Total s/ IVA      @R_TOTALxxxxxx
<\TOTAL>
<ASSINATURA><\ASSINATURA>
<RODAPE>
O cliente confirma a intervencao
<\RODAPE>
