Print layout DOC of the stand-in (stubs/standin), in Templates/ZEBRA.zip: read by utils/print/PrintDocuments with DOC.sql.
<LOGOTYPE><\LOGOTYPE>
<HEADER>
@EMPRESAxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
@MORADA1xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
@MORADA2xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
Tel. @TELEFONEx NIF @NIFEMPxxx
#TXTDUPLICADO #TXTSEGUNDVIA
<\HEADER>
<DOCUMENTO>
@TIPODOCxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
No. @DOCNUMxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
Data @DATADOCxx
ATCUD @ATCUDxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
Cliente @CODCLIxxx NIF @NIFCLIxxx
@CLIENTExxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
@MORADACLIxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
@LOCALCLIxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
Intervencao @INTERVxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
------------------------------------------------
Codigo     Designacao             Qtd.     Valor
------------------------------------------------
<\DOCUMENTO>
<LINHAS>
@CODPRODxx @DESIGNACAOxxxxxxxxx @R_QTD @R_VALORx
<\LINHAS>
<TOTAIS>
------------------------------------------------
Subtotal                          @R_SUBTOTALxxx
IVA                               @R_IVAxxxxxxxx
Total                             @R_TOTALxxxxxx
<\TOTAIS>
<TRANSPORTE>
Matricula @MATRICULAxxxxxxxxxxxxxxxxxxxxxxxxxxxx
Carga @CARGAxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx
<\TRANSPORTE>
<QRCODE><\QRCODE>
<ASSINATURA><\ASSINATURA>
<RODAPE>
Processado por programa
<\RODAPE>
