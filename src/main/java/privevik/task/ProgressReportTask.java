/*
 * Builds an HTML progress table comparing per-factor deficits between two saved data files chosen
 * in the shared choice boxes, then shows it in the shared web view. Deficits are matched by exact
 * factor name. Each entry of the second file gets a row with its old deficit, its current deficit
 * and the percent closed, or "new" when it has no earlier match. Entries of the first file that
 * are absent from the second are appended last as "completed / exit" rows. createWorker runs
 * report off the JavaFX thread, and the page is loaded through Platform.runLater.
 */
package privevik.task;

import privevik.GlobalContext;
import privevik.model.Deficit;
import privevik.util.CoraJson;
import privevik.util.LogUtil;
import privevik.util.PrefsUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class ProgressReportTask extends Task{

    /**
     * Its own call only returns true; the report runs through createWorker.
     */
    @Override
    protected Object call() throws Exception {
        return true;
    }
    
    /**
     * A JavaFX Task runs once, so each report run needs the new Task returned here.
     */
    public Task createWorker() {
    	            return new Task() {
    	                @Override
						protected Object call() throws Exception {
    	                	ProgressReportTask.this.report();
    	                    return true;
    	                }
    	            };
    }
    
    public void report() {
    
    	LogUtil.info("making progress report...");
    	
    	// Always two fraction digits: 3 becomes "3.00" and 12.3456 becomes "12.35".
    	DecimalFormat df = new DecimalFormat();
    	df.setMaximumFractionDigits(2);
    	df.setMinimumFractionDigits(2);
    	
		File folder = new File(PrefsUtil.getPriveVikFolder());   	
		File cora1 = new File(folder,GlobalContext.coraChoiceBox1.getSelectionModel().getSelectedItem().toString());
    	File cora2 = new File(folder,GlobalContext.coraChoiceBox2.getSelectionModel().getSelectedItem().toString());
    	List<Deficit> coraDeficits1 = CoraJson.getRoadmapDataFromFile(cora1);
    	List<Deficit> coraDeficits2 = CoraJson.getRoadmapDataFromFile(cora2);
    	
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
    	
    	String html = "<html><head>"+css+"</head><body><h1><center>"+cora1.getName().replaceAll(".xlsx","").replaceAll("_", " ")+"<br> versus <br> "+cora2.getName().replaceAll(".xlsx","").replaceAll("_", " ")+"</center></h1><table><tr class=\"heading\"><td>Factor Name</td><td>Was</td><td>Current</td><td>Progress</td></tr>\n";
    	
    	
    	LogUtil.info("Looping deficits.");
    		
    	// Gathers old deficits whose factor name no longer appears, so they can be listed after
    	// the current rows.
    	List<Deficit> exit= new ArrayList<Deficit>();
    		
	    	for(Deficit od:coraDeficits1){
	    			
	    			boolean found = false;
	    	    	
	    			for(Deficit cd:coraDeficits2){
	    				
	    				// Case-sensitive equals on the name; the inner loop stops at the first
	    				// match.
	    				if(cd.getFactorName().equals(od.getFactorName())){
	    					found = true;
	    					break;
	    				}
	    			}
	    			
	    			if(found==false){
	    				exit.add(od);
	    			}
	    		
	    	}		
	    		
    		for(Deficit currentDeficit:coraDeficits2){
    			
    			Deficit oldDeficit = null;
    			
    			// When names repeat, the first earlier deficit with that name is used.
    			for(Deficit r:coraDeficits1){
    				if(r.getFactorName().equals(currentDeficit.getFactorName())){
    					oldDeficit=r;
    					break;
    				}
    			}
    			
    			boolean entered = false;
				
    			if(oldDeficit==null){
    				entered = true;
    			}
    				
    			
    			String factorName = currentDeficit.getFactorName();
    			
    			Double current = currentDeficit.getDeficit();
    			
    			// An unmatched factor gets was 999.0 and delta 0.0, so pcent is 0; the entered
    			// branch below then replaces both texts.
    			Double was = oldDeficit==null?999.0:oldDeficit.getDeficit();
    			
    			Double delta = oldDeficit==null?0.0:(oldDeficit.getDeficit()-currentDeficit.getDeficit());
    			
    			// Share of the old deficit that has been closed: was 10 and current 4 give delta
    			// 6, shown as "60.00 % complete". Current above was makes this negative, which
    			// shows as "scope changed". Because these are doubles, a was of 0 gives NaN or an
    			// infinity rather than an exception.
    			Double pcent = (100*delta)/was;
    			
    			String deltaString = "<span style=\"color:#008800;font-weight:bold;\">"+df.format(pcent)+" % complete";
    			
    			if(pcent<0){
    				deltaString = "<span style=\"color:red;font-weight:bold;\">scope changed<span>";
    			}
    			
    			
    			
    			String currentString = "Add "+df.format(current)+" more.";
    			
    			String wasString = "Add "+df.format(was)+" more.";
    			
    			if(entered){
    				deltaString = "new";
    				wasString = "";
    			}
				
				html = html + "<tr class=\"datarow\"><td class=\"centerCell\">"+factorName+"</td><td class=\"centerCell\">"+wasString+"</td><td class=\"centerCell\">"+currentString+"</td><td class=\"centerCell\">"+deltaString+"</td></tr>\n";
    					
    			
    		}
    		
    		
    		// Exit rows leave the current column blank and show only the old deficit.
    		for(Deficit d:exit){
    				
    				String factorName = d.getFactorName();
    				Double was = d.getDeficit();
    				
    				String deltaString = "completed / exit";
    				
    				String wasString = "Add "+df.format(was)+" more.";
    				
    				html = html + "<tr class=\"datarow\"><td class=\"centerCell\">"+factorName+"</td><td class=\"centerCell\">"+wasString+"</td><td class=\"centerCell\"></td><td class=\"centerCell\"><span style=\"color:blue;font-weight:bold;\">"+deltaString+"</span></td></tr>\n";
    		}
    		
    	
    	html = html + "</table></body></html>\n" ;
    	
    	LogUtil.log("displaying content.");
    	
        // The page must be loaded on the FX thread, so the final copy is handed to runLater.
        String finalHtml = html;
        Platform.runLater(new Runnable(){
            @Override public void run() { 
            	GlobalContext.contentWebView.getEngine().loadContent(finalHtml);
            }
         });
        
        LogUtil.log("done.");
    	
    }
	
}
