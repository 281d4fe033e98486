/*
 * Builds an HTML table comparing search result rankings between two saved data files chosen in the
 * shared choice boxes. Results are matched by exact URL. Each result of the second file gets its
 * current rank, its old rank and its movement, or "enter" when its URL is new. Results of the
 * first file missing from the second are appended as "exit" rows. Host, link text and URL pass
 * through escapeHtml before entering the page. createWorker runs report off the JavaFX thread, and
 * Platform.runLater loads the result into the shared web view.
 */
package privevik.task;

import privevik.GlobalContext;
import privevik.model.Result;
import privevik.util.CoraJson;
import privevik.util.LogUtil;
import privevik.util.PrefsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class RankDiffReportTask extends Task{

    /**
     * Its own call only returns true; the work runs through createWorker.
     */
    @Override
    protected Object call() throws Exception {
        return true;
    }
    
    /**
     * Returns a new single-use Task that calls report on this instance.
     */
    public Task createWorker() {
    	            return new Task() {
    	                @Override
						protected Object call() throws Exception {
    	                	RankDiffReportTask.this.report();
    	                    return true;
    	                }
    	            };
    }
    
    /**
     * Replaces the five HTML-special characters one character at a time, so no replacement is
     * escaped twice: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. String.valueOf turns a null
     * into the text "null" instead of throwing.
     */
    private static String escapeHtml(String text) {
    	String s = String.valueOf(text);
    	StringBuilder sb = new StringBuilder(s.length());
    	for (int i = 0; i < s.length(); i++) {
    		char c = s.charAt(i);
    		switch (c) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
    public void report() {
    
    	LogUtil.info("making rank diff report...");
    	
		File folder = new File(PrefsUtil.getPriveVikFolder());   	
		File cora1 = new File(folder,GlobalContext.coraChoiceBox1.getSelectionModel().getSelectedItem().toString());
    	File cora2 = new File(folder,GlobalContext.coraChoiceBox2.getSelectionModel().getSelectedItem().toString());
    	List<Result> coraResults1 = CoraJson.getResultsDataFromFile(cora1);
    	List<Result> coraResults2 = CoraJson.getResultsDataFromFile(cora2);
    	
    	String css = "<style>\n";
    	css = css + ".heading{ background-color: black; color:white; font-wieght:bold;text-align:center; }\n";
    	css = css + ".datarow:nth-child(even) { background-color: #f2f2f2 }\n";
    	css = css + "body{font-family:arial;}";
    	css = css + "table{cellspacing:0; cellpadding:0;width:100%;}\n";
    	css = css + "td{font-family:arial;font-size:12px;}\n";
    	css = css + "h1{font-size:16px;}\n";
    	css = css + ".insig{color:#aaaaaa;!important}\n";
    	css = css + ".centerCell{text-align:center;}\n";
    	css = css + "</style>\n";
    	
    	String html = "<html><head>"+css+"</head><body><h1><center>"+cora1.getName().replaceAll(".xlsx","").replaceAll("_", " ")+"<br> versus <br> "+cora2.getName().replaceAll(".xlsx","").replaceAll("_", " ")+"</center></h1><table><tr class=\"heading\"><td>Google Rank</td><td>Was</td><td>Delta</td><td>Host</td><td>Link Text</td><td>URL</td></tr>\n";
    	
    	
    	LogUtil.info("Looping search results");
    		
    	// Old results whose URL is gone from the new list; they are rendered after the current
    	// rows.
    	List<Result> exit= new ArrayList<Result>();
    		
	    	for(Result or:coraResults1){
	    			
	    			boolean found = false;
	    	    	
	    			for(Result cr:coraResults2){
	    				
	    				// Exact, case-sensitive URL match; a null URL on an old result throws
	    				// here.
	    				if(or.getUrl().equals(cr.getUrl())){
	    					found = true;
	    					break;
	    				}
	    			}
	    			
	    			if(found==false){
	    				exit.add(or);
	    			}
	    		
	    	}		
	    		
    		for(Result currentResult:coraResults2){
    			
    			Result oldResult = null;
    			
    			// When a URL repeats, the first earlier result with that URL supplies the old
    			// rank.
    			for(Result r:coraResults1){
    				if(r.getUrl().equals(currentResult.getUrl())){
    					oldResult=r;
    					break;
    				}
    			}
    			
    			boolean entered = false;
				
    			if(oldResult==null){
    				entered = true;
    			}
    				
    			
    			Integer rank = currentResult.getOrdinal();
    			
    			// An unmatched result gets was 999 and delta 0; the entered branch replaces the
    			// delta text and blanks wasString, so 999 never shows.
    			Integer was = oldResult==null?999:oldResult.getOrdinal();
    			
    			// Old ordinal minus new ordinal. Was 8 and now 3 gives "Up 5". Was 2 and now 6
    			// gives "Down 4". An equal rank leaves the cell empty.
    			Integer delta = oldResult==null?0:(oldResult.getOrdinal()-currentResult.getOrdinal());
    			
    			String deltaString = "";

    			

    			if (delta<0){
    				deltaString = "<span style=\"font-weight:bold;color:red;\">Down "+Math.abs(delta)+"</span>";
    			}else if (delta>0){
    				deltaString = "<span style=\"font-weight:bold;color:green;\">Up "+delta+"</span>";
    			}
    			
    			String wasString = was.toString();
    			
    			if(entered){
    				deltaString = "enter";
    				wasString = "";
    			}
				
				// The URL is escaped both in the href and in the link text, and escaped quotes
				// keep it inside the attribute.
				html = html + "<tr class=\"datarow\"><td class=\"centerCell\">"+rank+"</td><td class=\"centerCell\">"+wasString+"</td><td class=\"centerCell\">"+deltaString+"</td><td>"+escapeHtml(currentResult.getHost())+"</td><td>"+escapeHtml(currentResult.getLinkText())+"</td><td><a href=\""+escapeHtml(currentResult.getUrl())+"\">"+escapeHtml(currentResult.getUrl())+"</a></td></tr>\n";
    					
    			
    		}
    		
    		
    		for(Result r:exit){
    				
    				// Exit rows have no current rank and show the old ordinal in the Was column.
    				String rank = "";
    				Integer was = r.getOrdinal();
    				String deltaString = "exit"; 
    				
    				html = html + "<tr class=\"datarow\"><td class=\"centerCell\">"+rank+"</td><td class=\"centerCell\">"+was+"</td><td class=\"centerCell\">"+deltaString+"</td><td>"+escapeHtml(r.getHost())+"</td><td>"+escapeHtml(r.getLinkText())+"</td><td><a href=\""+escapeHtml(r.getUrl())+"\">"+escapeHtml(r.getUrl())+"</a></td></tr>\n";
    		}
    		
    	
    	html = html + "</table></body></html>\n" ;
    	
    	LogUtil.log("displaying content.");
    	
        // The finished page is copied to an effectively final variable so the Runnable can load it
        // on the FX thread.
        String finalHtml = html;
        Platform.runLater(new Runnable(){
            @Override public void run() { 
            	GlobalContext.contentWebView.getEngine().loadContent(finalHtml);
            }
         });
        
        LogUtil.log("done.");
    	
    }
	
}
