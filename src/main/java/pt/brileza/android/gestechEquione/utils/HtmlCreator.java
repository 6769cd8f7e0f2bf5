/*
 * Supplies the fixed opening and closing HTML of a message body, meant to wrap caller-built
 * content placed between them. getStartMainDocumentStruct returns the document head, an inline
 * stylesheet and a set of nested tables ending in an open div. getEndMainDocumentStruct closes
 * those same elements and adds a Portuguese sign-off filled from VendorConfigurations. The two
 * strings form valid HTML only when used as a pair with content in between, so any tag added to
 * one must be matched in the other.
 */
package pt.brileza.android.gestechEquione.utils;

public class HtmlCreator {

	private static final String TAG = "HtmlCreator";
	
	/**
	 * Shared instance returned by getInstance; the class keeps no per-call state.
	 */
	private static final HtmlCreator htmlCreator = new HtmlCreator();

	public static HtmlCreator getInstance(){
		return HtmlCreator.htmlCreator;
	}

	public String getStartMainDocumentStruct(){
		
		// Nesting runs backgroundTable, then the 750-wide templateBody, then a table with
		// cellpadding 25, ending in an open cell and div; the later white background rule for body
		// and #backgroundTable overrides the earlier grey one because it comes last.
		String message = 	"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" + 
		"<html>" + 
		"<head>" + 
		"<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">" +
		"</head>"+
		"<body dir=\"auto\">"+
		"<div>"+
		
		"" + 
		"<style type=\"text/css\">" +
		
		"#outlook a{ padding:0; }" +
		
		"body{ width:100% !important; }" +
		
		".ReadMsgBody{ width:100%; }" +
		
		".ExternalClass{ width:100%; }" +
		
		"body{ -webkit-text-size-adjust:none; }" +
		
		"body{ margin:0; padding:0; }" +   
		
		"img{ border:0; height:auto; line-height:100%; outline:none; text-decoration:none; }" + 
		
		"table td{ font-family: Arial, Helvetica neue, sans-serif; font-size: 11pt; font-weight: normal; border-collapse:collapse; }" +  
		
		"#backgroundTable{ height:100% !important; margin:0; padding:0; width:100% !important; }" + 
		
		"body,#backgroundTable{ /*@editable*/background-color:#e8e8e8; }" +
		 
		"#templateContainer{ /*@editable*/border:1px solid #DDDDDD; }" +
		 
		"#templateContainer,.bodyContent{ /*@editable*/background-color:#FFFFFF; }" + 
		
		".bodyContent div{ /*@editable*/color:#505050; /*@editable*/font-family:Arial; /*@editable*/font-size:11px; /*@editable*/line-height:150%; /*@editable*/text-align:left; }" +  
		
		".bodyContent div a:link,.bodyContent div a:visited,.bodyContent div a .yshortcuts { /*@editable*/color:#336699; /*@editable*/font-weight:normal;/*@editable*/text-decoration:underline;}" +
		
		".bodyContent img{display:inline;height:auto;}" + 
		
		"body,#backgroundTable{ background-color:#FFFFFF;}" +    
		
		".bordasimples{    border-collapse: collapse;}" + "table.bordasimples tr td {border:1px solid #D0D7E5;}" +
		
		"th{ font-family: Arial, Helvetica neue, sans-serif; font-size: 11pt; font-weight: normal;color: #fff; text-decoration: none;background:#1D7FC0 url(tr_back.gif) repeat-x;}"+
		
		"</style>" + 
		"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"100%\" width=\"100%\" id=\"backgroundTable\">" + 
		"<tbody>" + 
		"<tr>" + 
		"<td align=\"left\" valign=\"top\" >" + 
		"<br/>" + 
		"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"750\" id=\"templateBody\">" + 
		"<tbody>" + 
		"<tr>" + 
		"<td valign=\"top\" class=\"bodyContent\" style=\"width:100%; \">" + 
		"<table border=\"0\" cellpadding=\"25\" cellspacing=\"0\" width=\"100%\">" + 
		"<tbody>" + 
		"<tr>" + 
		"<td valign=\"top\">" + 
		"<div>";
		
		return message;
		
	}
	
	public String getEndMainDocumentStruct(){
		// Read on each call, so the sign-off reflects the current VendorConfigurations values.
		VendorConfigurations config = VendorConfigurations.getInstance();
		// Closes the content div, cell and row, adds the signature as a new row of the 25-padding
		// table, then unwinds templateBody and backgroundTable; null fields become empty strings,
		// and the two name parts are joined by one space even when both are empty.
		String message  = "</div>"+
					"</td>" +
					"</tr>" +
					"<tr>" +
					"<td>" +
					"<table width=\"100%\" cellspacing=\"0\" cellpadding=\"2\">" +
					"<tbody>" +
					"<tr>" + 
					"<td>Com os melhores cumprimentos," +
					"<br>"+
					(config.getOperatorName()==null?"":config.getOperatorName())+
					"<br>"+
					(config.getLicName()==null?"":config.getLicName())+" "+((config.getLicName2()==null)?"":config.getLicName2())+
					"<br>" +
					"<br>" +
					"<br>" +
					"</td>" +
					"</tr>" +
					"</tbody>" +
					"</table>" +
					"</td>" +
					"</tr>" +
					"</tbody></table>" +
					"</td></tr>" +
					"</tbody></table>" +
					"</td></tr>" +
					"</tbody></table>" +
					"</div>" +
					"</body>" +
					"</html>";
		
		return message;
	}
}
