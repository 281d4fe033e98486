/*
 * Builds an HTML report comparing factor correlation rankings between two saved data files chosen
 * in the shared choice boxes, then shows it in the shared web view. report reads both files into
 * OverviewData and takes the critical values from the second file only. For each record of the
 * second file it looks up the same Factor ID in the first file to find its former position. A row
 * is written only for a factor found in both files and judged significant. createWorker runs
 * report off the JavaFX thread, and the finished page goes back to that thread through
 * Platform.runLater.
 */
package privevik.task;

import privevik.GlobalContext;
import privevik.model.OverviewData;
import privevik.util.CoraJson;
import privevik.util.LogUtil;
import privevik.util.NumberUtil;
import privevik.util.PrefsUtil;

import java.io.File;
import java.util.Map;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * Its own call only returns true; the report work runs through the Task made by createWorker.
 */
public class FactorDiffReportTask extends Task{

    @Override
    protected Object call() throws Exception {
        return true;
    }
    
    /**
     * Each call returns a new Task whose call runs report on this instance, because a JavaFX Task
     * can run only once.
     */
    public Task createWorker() {
    	            return new Task() {
    	                @Override
						protected Object call() throws Exception {
    	                	FactorDiffReportTask.this.report();
    	                    return true;
    	                }
    	            };
    }
    
    public void report() {
    
    	LogUtil.info("making factor diff report...");
    	
		File folder = new File(PrefsUtil.getPriveVikFolder());   	
		// cora1 supplies the "Was" positions and cora2 the current ones; if either box has no
		// selection, toString on null throws here.
		File cora1 = new File(folder,GlobalContext.coraChoiceBox1.getSelectionModel().getSelectedItem().toString());
    	File cora2 = new File(folder,GlobalContext.coraChoiceBox2.getSelectionModel().getSelectedItem().toString());
    	OverviewData c1Data = CoraJson.getOverviewDataFromFile(cora1);
    	OverviewData c2Data = CoraJson.getOverviewDataFromFile(cora2);
    	
    	String css = "<style>\n";
    	css = css + ".heading{ background-color: black; color:white; font-wieght:bold;text-align:center; }\n";
    	css = css + ".datarow:nth-child(even) { background-color: #f2f2f2 }\n";
    	css = css + "body{font-family:arial;}";
    	css = css + "table{cellspacing:0; cellpadding:0;width:100%;}\n";
    	css = css + "td{font-family:arial;font-size:18px;}\n";
    	css = css + "h1{font-size:16px;}\n";
    	css = css + ".insig{color:#aaaaaa;!important}\n";
    	css = css + ".centerCell{text-align:center;}\n";
    	css = css + "</style>\n";
    	
    	// These strings go into the header as read, so a missing value prints as "null" there even
    	// though the loop later replaces it with 0.0.
    	String scvs = c2Data.getSpearmansCritValue();
    	String pcvs = c2Data.getPearsonsCritValue();
    	String scvbps = c2Data.getSpearmansByPageCritValue();
    	String pcvbps = c2Data.getPearsonsByPageCritValue();
    	String cv = "<pre>Spearman's Critical Value: "+scvs+"  Pearson's Critical Value: "+pcvs+" Spearman's By Page Crit Value: "+scvbps+"  Pearson's By Page Crit Value: "+pcvbps+"</pre>";
    			
    	
    	String html = "<html><head>"+css+"</head><body><h1><center>"+cora1.getName().replaceAll(".xlsx","").replaceAll("_", " ")+"<br> versus <br> "+cora2.getName().replaceAll(".xlsx","").replaceAll("_", " ")+"</center></h1>"+cv+"<table><tr class=\"heading\"><td>Correlation Rank</td><td>Was</td><td>Delta</td><td>Factor ID</td><td>Factor Name</td><td>Best of Both</td><td>Best of Both By Page</td><td>Best of Both Was</td><td>Best of Both By Page Was</td></tr>\n";
    	
    	// 1-based position of rec in the second file's list; it advances for every record, with or
    	// without a row.
    	int currentIndex = 1;
    	
    	LogUtil.info("Looping correlation data.");
    		
    		for(Map<String,String> rec:c2Data.getData()){
    			
    					int oldIndex = 1;
    					Map<String,String> oldRec = null;
    					String factorId = rec.get("Factor ID");
    					String factorName = rec.get("Factor Docs");
    					int finalOldIndex = 0;
    					// Linear search of the older list: oldIndex is 1-based, so finalOldIndex
    					// is the matched position and stays 0 when nothing matches. On a duplicate
    					// ID the first match wins.
    					for(Map<String,String> or:c1Data.getData()){
    						
    						String oldFactorId = or.get("Factor ID");
    						
    						if(factorId.equals(oldFactorId)){
    							oldRec = or;
    							finalOldIndex = oldIndex;
    							break;
    						}
    						
    						oldIndex++;
    					}
    					// Factors missing from the first file get no row at all.
    					if(finalOldIndex>0){	
            				// A missing critical value becomes 0.0, so any magnitude passes that
            				// threshold and only the sign checks below decide.
            				if(scvs==null){
            					scvs = "0.0";
            					System.out.println("SCVS was NULL");
            				}
            				if(pcvs==null){
            					pcvs = "0.0";
            					System.out.println("PCVS was NULL");
            				}
            				if(scvbps==null){
            					scvbps = "0.0";
            					System.out.println("SCVBPS was NULL");
            				}
            				if(pcvbps==null){
            					pcvbps = "0.0";
            					System.out.println("PCVBPS was NULL");
            				}
    						Double scv = NumberUtil.parse(scvs);
    				    	Double pcv = NumberUtil.parse(pcvs);
    				    	Double scvbp = NumberUtil.parse(scvbps);
    				    	Double pcvbp = NumberUtil.parse(pcvbps);
	
    						String bobs = rec.get("Best of Both Correlation");
    						String bobbps = rec.get("Best of Both By Page");
    						
    						String bobsWas = oldRec.get("Best of Both Correlation");
    						String bobbpsWas = oldRec.get("Best of Both By Page"); 
    									
    						// A null from parse would throw when Math.abs unboxes it.
    						Double bob = NumberUtil.parse(bobs);
    						Double bobbp = NumberUtil.parse(bobbps);
    						
    						// only negative correlations reaching a critical value count as significant
    						boolean isSignificant = false;
    						
    						// Either value may pass either threshold: bobbp -0.30 against scvbp
    						// 0.25 sets the flag. A positive bob or bobbp, such as bob 0.10, then
    						// clears it.
    						if(Math.abs(bobbp)>=scvbp||Math.abs(bobbp)>=pcvbp){
    							isSignificant = true;
    						}
    						
    						if(Math.abs(bob)>=scv||Math.abs(bob)>=pcv){
    							isSignificant = true;
    						}
    						
    						if(bobbp>0.0){
    							isSignificant = false;
    						}
    						if(bob>0.0){
    							isSignificant = false;
    						}
    						
    						// Positive means the factor moved up. Was 7 and now 3 gives 4, shown
    						// as "Up 4". Was 2 and now 5 gives -3, shown as "Down 3". A delta of 0
    						// leaves the cell empty.
    						int delta = finalOldIndex - currentIndex;
    						String deltaString = "";
    						String override = "";

    						if(!isSignificant){
    							override = " insig";
    						}

    						if (delta<0){
    							deltaString = "<span style=\"font-weight:bold;color:red;\">Down "+Math.abs(delta)+"</span>";
    						}else if (delta>0){
    							deltaString = "<span style=\"font-weight:bold;color:green;\">Up "+delta+"</span>";
    						}

    						// Factors that are not significant still use up a position number, so
    						// the Correlation Rank column can skip values.
    						if(isSignificant){
        						html = html + "<tr class=\"datarow "+override+"\"><td class=\"centerCell\">"+currentIndex+"</td><td class=\"centerCell\">"+finalOldIndex+"</td><td class=\"centerCell\">"+deltaString+"</td><td class=\"centerCell\">"+factorId+"</td><td>"+factorName+"</td><td>"+bobs+"</td><td>"+bobbps+"</td><td>"+bobsWas+"</td><td>"+bobbpsWas+"</td></tr>\n";
        						
    						}
    						
    					} 
    					
    					currentIndex++;	
    			}
    	
    	html = html + "</table></body></html>\n" ;
    	
    	LogUtil.log("displaying content.");
    	
        // The effectively final copy lets the Runnable capture the page; loadContent must run on
        // the FX thread, and "done." may be logged before it does.
        String finalHtml = html;
        Platform.runLater(new Runnable(){
            @Override public void run() { 
            	GlobalContext.contentWebView.getEngine().loadContent(finalHtml);
            }
         });
        
        LogUtil.log("done.");
    	
    }
	
}
