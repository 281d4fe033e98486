/*
 * Runs the selected report off the UI thread. handle maps the report label to one of three static
 * methods. Each of those builds its task's worker and passes it to start, which attaches failure
 * logging and runs the worker on a new thread.
 */
package privevik.handlers;

import privevik.GlobalContext;
import privevik.task.FactorDiffReportTask;
import privevik.task.ProgressReportTask;
import privevik.task.RankDiffReportTask;
import privevik.util.LogUtil;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class GoButtonHandler implements EventHandler<ActionEvent> {
    @Override
    public void handle(ActionEvent e) {
    	LogUtil.info("go button");
        try {
        	// If nothing is selected, getSelectedItem returns null and the NullPointerException is
        	// printed by the catch; an unknown label runs nothing.
        	String report = GlobalContext.reportChoiceBox.getSelectionModel().getSelectedItem().toString();
        	
        	if ("Factor Diff".equalsIgnoreCase(report)) {
        		GoButtonHandler.factorDiff();
        	}  else if ("Rank Diff".equalsIgnoreCase(report)) {
        	    GoButtonHandler.rankDiff();
        	}  else if ("Progress".equalsIgnoreCase(report)) {
        		GoButtonHandler.progress();
        		
        	}
        	
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static void progress() {
    	
		ProgressReportTask ft = new ProgressReportTask();
		Task t = ft.createWorker();
		start(t);
    }

    
    public static void rankDiff() {
    	
		RankDiffReportTask ft = new RankDiffReportTask();
		Task t = ft.createWorker();
		start(t);
    }
    
    public static void factorDiff() {
		FactorDiffReportTask ft = new FactorDiffReportTask();
		Task t = ft.createWorker();
		start(t);
    }

    private static void start(Task t) {
		// JavaFX calls this on the application thread once the task fails, after getException
		// holds the thrown exception.
		t.setOnFailed(event -> LogUtil.error("report failed: " + t.getException()));
		// Each press starts another non-daemon thread, so several reports can run at once, and
		// each one keeps the JVM alive until it finishes.
		new Thread(t).start();
    }
}
