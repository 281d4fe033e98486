/*
 * Sends the stored serial key to a remote check-in endpoint and turns the plain-text reply into
 * one of four status constants, or "Error". The result is kept in the shared
 * GlobalContext.checkinStatus field. enforceCheckinResponse then reads that field and, on the
 * JavaFX thread, either enables the main controls or disables them and shows a status page in the
 * web view. The two steps share state only through that field, so a check-in must run before
 * enforcement can act on a fresh result. The SHA-1 and hex helpers stand apart from this flow.
 */
package privevik.util;

import privevik.GlobalContext;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javafx.application.Platform;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.bind.DatatypeConverter;

public class CheckinUtil {
	
	/**
	 * Endpoint that receives the serial as a form-encoded POST body.
	 */
	public final static String checkinURL = "https://licensing.example/php/checkin.php";
	
	/**
	 * Reply bodies the server may send; setCheckinStatus matches them ignoring case but always
	 * stores these exact constants, and enforceCheckinResponse compares against them.
	 */
	public final static String ACTIVE = "Active";
	public final static String INACTIVE = "Inactive";
	public final static String EXPIRED = "Expired";
	public final static String INVALID = "Invalid";
		
	/**
	 * Reads the serial from preferences and checks in on the caller's thread, which waits for the
	 * network reply.
	 */
	public static void doCheckin(){
		setCheckinStatus(PrefsUtil.getSerialKey());
	}
	
	/**
	 * Posts serial=<url-encoded serial> and maps the reply to a status. Any exception lands in the
	 * catch and leaves checkinStatus at the value it held before, which the final log line still
	 * prints. This covers a null serial failing in URLEncoder as well as a connection error.
	 */
	public static void setCheckinStatus(String serial){
		DataOutputStream wr;
		Integer responseCode = null;
		String responseMessage = null;
		
		try {
			//serial=yourSerialNumber
			String query = "serial=" + URLEncoder.encode(serial, "UTF-8"); 


			URL obj = new URL(checkinURL);
			HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
	 
			//add request header
			con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", 
				"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
	 
			String urlParameters = query;
	 
			// Send post request
			con.setDoOutput(true);
			wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
			
			// The code and message are read before the body so they are available for the log; for
			// codes of 400 and above getInputStream throws, so those replies go to the catch
			// instead of the non-200 check.
			responseCode = con.getResponseCode();
			responseMessage = con.getResponseMessage();

			BufferedReader in = new BufferedReader(
			        new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();
	 
			// readLine drops line breaks, so a multi-line body is joined with no separator before
			// matching.
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();

			if(responseCode != 200){
				LogUtil.error("CheckIn Error: " + responseCode + " : " + responseMessage);
			}

			// Example: a body of " active " trims to "active", matches ACTIVE ignoring case, and
			// stores "Active"; any unmatched body, including an empty one, stores "Error".
			if(ACTIVE.equalsIgnoreCase(response.toString().trim())){
				GlobalContext.checkinStatus = ACTIVE;
			} else if(INACTIVE.equalsIgnoreCase(response.toString().trim())){
				GlobalContext.checkinStatus = INACTIVE;
			} else if(EXPIRED.equalsIgnoreCase(response.toString().trim())){
				GlobalContext.checkinStatus = EXPIRED;
			} else if(INVALID.equalsIgnoreCase(response.toString().trim())){
				GlobalContext.checkinStatus = INVALID;
			} else {
				GlobalContext.checkinStatus = "Error";
			}
			
		} catch (Exception e){
			LogUtil.error("CheckIn Error: ", e);
		}
		LogUtil.info("Checkin status: " + GlobalContext.checkinStatus);
	}
	
	/**
	 * Dereferences checkinStatus, so the field must be non-null; call this after a check-in has
	 * set it. UI changes are queued with Platform.runLater so they run on the JavaFX application
	 * thread whichever thread calls this.
	 */
	public static void enforceCheckinResponse(){
				
		if(GlobalContext.checkinStatus.equalsIgnoreCase(ACTIVE)){
			Platform.runLater(new Runnable() {
		        @Override
		        public void run() {
		        	GlobalContext.goButton.setDisable(false);
		    		GlobalContext.saveButton.setDisable(false);
		    		GlobalContext.chooseFolderButton.setDisable(false);
		    		GlobalContext.reportChoiceBox.setDisable(false);
		    		GlobalContext.coraChoiceBox1.setDisable(false);
		    		GlobalContext.coraChoiceBox2.setDisable(false);
		        	GlobalContext.contentWebView.getEngine().loadContent("");
		        }
			});			
		} else if(GlobalContext.checkinStatus.equalsIgnoreCase(INACTIVE)){
			Platform.runLater(new Runnable() {
		        @Override
		        public void run() {
		        	GlobalContext.goButton.setDisable(true);
		    		GlobalContext.saveButton.setDisable(true);
		    		GlobalContext.chooseFolderButton.setDisable(true);
		    		GlobalContext.reportChoiceBox.setDisable(true);
		    		GlobalContext.coraChoiceBox1.setDisable(true);
		    		GlobalContext.coraChoiceBox2.setDisable(true);
		        	GlobalContext.contentWebView.getEngine().load("https://licensing.example/php/inactive.php");
		        }
			});
		} else if(GlobalContext.checkinStatus.equalsIgnoreCase(INVALID)){
			Platform.runLater(new Runnable() {
		        @Override
		        public void run() {
		        	GlobalContext.goButton.setDisable(true);
		    		GlobalContext.saveButton.setDisable(true);
		    		GlobalContext.chooseFolderButton.setDisable(true);
		    		GlobalContext.reportChoiceBox.setDisable(true);
		    		GlobalContext.coraChoiceBox1.setDisable(true);
		    		GlobalContext.coraChoiceBox2.setDisable(true);
		        	GlobalContext.contentWebView.getEngine().load("https://licensing.example/php/invalid.php");
		        }
			});			
		} else if(GlobalContext.checkinStatus.equalsIgnoreCase(EXPIRED)){
			Platform.runLater(new Runnable() {
		        @Override
		        public void run() {
		        	GlobalContext.goButton.setDisable(true);
		    		GlobalContext.saveButton.setDisable(true);
		    		GlobalContext.chooseFolderButton.setDisable(true);
		    		GlobalContext.reportChoiceBox.setDisable(true);
		    		GlobalContext.coraChoiceBox1.setDisable(true);
		    		GlobalContext.coraChoiceBox2.setDisable(true);
		        	GlobalContext.contentWebView.getEngine().load("https://licensing.example/php/expired.php");
		        }
			});
		} else {
			// Reached for "Error" and any other value, and shows the raw status text in the web
			// view.
			Platform.runLater(new Runnable() {
		        @Override
		        public void run() {
		        	GlobalContext.goButton.setDisable(true);
		    		GlobalContext.saveButton.setDisable(true);
		    		GlobalContext.chooseFolderButton.setDisable(true);
		    		GlobalContext.reportChoiceBox.setDisable(true);
		    		GlobalContext.coraChoiceBox1.setDisable(true);
		    		GlobalContext.coraChoiceBox2.setDisable(true);
		        	GlobalContext.contentWebView.getEngine().loadContent("Unhandled Checkin State: " + GlobalContext.checkinStatus);
		        }
			});
		}		
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset and decodes the digest bytes back
	 * into a String with that charset. toHexadecimal then encodes that text, so the hex is of the
	 * re-encoded text, not directly of the raw digest.
	 */
	public static String toSHA1(String convertme) {
	    MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHexadecimal(new String(md.digest(convertme.getBytes())));
    }	
	
    /**
     * Returns the upper-case hex of the text's UTF-8 bytes, two digits per byte; if the conversion
     * throws, the input text is returned unchanged.
     */
    public static String toHexadecimal(String text){
	    String result = text;
		try{
		    byte[] myBytes = text.getBytes("UTF-8");
	        result = DatatypeConverter.printHexBinary(myBytes);
		}catch(Exception e){
		}
		return result;
	}
}
