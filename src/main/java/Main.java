/*
 * Reads each command-line path into an image with Imgcodecs.imread and hands it to one shared
 * PiVisionPipeline, in argument order.
 */
import org.opencv.imgcodecs.Imgcodecs;

//Starts the pipeline: each image file stands in for a 160x120 BGR frame of the Pi camera, and is
//handed in turn to one pipeline, as the camera's vision thread would
public class Main {

    public static void main(String[] args){
        PiVisionPipeline pipeline = new PiVisionPipeline();
        for (String frame : args){
            pipeline.process(Imgcodecs.imread(frame));
        }
    }
}
