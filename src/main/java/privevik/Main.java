package privevik;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {

    @Override
    public void start(Stage primaryStage) throws Exception {
        // Loading the FXML constructs PriveVikController and runs its initialize, including
        // check-in, before the window is shown.
        Parent root = FXMLLoader.load(getClass().getResource("privevik.fxml"));
        primaryStage.setTitle("Cora Diff " + GlobalContext.VERSION);
        primaryStage.setScene(new Scene(root, 1400, 650));
        // This is set only after the load, so code that runs during initialize sees a null
        // mainWindow.
        GlobalContext.mainWindow = primaryStage;
        primaryStage.show();
    }


    public static void main(String[] args) {
        launch(args);
    }
}
