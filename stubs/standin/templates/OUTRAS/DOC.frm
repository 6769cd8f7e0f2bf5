Print layout DOC of the stand-in (stubs/standin), in Templates/OUTRAS.zip: read by utils/print/PrintDocuments with DOC.sql.
<LOGOTYPE><\LOGOTYPE>
<HEADER>
@EMPRESAxxxxxxxxxxxxxxxxxxxxxxxx
@MORADA1xxxxxxxxxxxxxxxxxxxxxxxx
@MORADA2xxxxxxxxxxxxxxxxxxxxxxxx
Tel. @TELEFONEx NIF @NIFEMPxxx
#TXTDUPLICADO #TXTSEGUNDVIA
<\HEADER>
<DOCUMENTO>
@TIPODOCxxxxxxxxxxxxxxxxxxxxxxxx
No. @DOCNUMxxxxxxxxxxxxxxxxxxxxx
Data @DATADOCxx
ATCUD @ATCUDxxxxxxxxxxxxxxxxxxxx
Cliente @CODCLIxx NIF @NIFCLIxxx
@CLIENTExxxxxxxxxxxxxxxxxxxxxxxx
@MORADACLIxxxxxxxxxxxxxxxxxxxxxx
@LOCALCLIxxxxxxxxxxxxxxxxxxxxxxx
Intervencao @INTERVxxxxxxxxxxxxx
--------------------------------
Designacao        Qtd.     Valor
--------------------------------
<\DOCUMENTO>
<LINHAS>
@DESIGNACAOxxxx @R_QTD @R_VALORx
<\LINHAS>
<TOTAIS>
--------------------------------
Subtotal          @R_SUBTOTALxxx
IVA               @R_IVAxxxxxxxx
Total             @R_TOTALxxxxxx
<\TOTAIS>
<TRANSPORTE>
Matricula @MATRICULAxxxxxxxxxxxx
Carga @CARGAxxxxxxxxxxxxxxxxxxxx
<\TRANSPORTE>
<QRCODE><\QRCODE>
<ASSINATURA><\ASSINATURA>
<RODAPE>
Processado por programa
<\RODAPE>
