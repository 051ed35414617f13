/*
 * Builds test frames that look like the Pi camera's output. Each frame is a black 160x120
 * three-channel image with every given strip filled green as a convex polygon. The static block
 * loads the OpenCV native library, which Mat needs before any frame can be made.
 */
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

//Draws 160x120 BGR frames such as the Pi camera gives, with strips of lit green tape
public class Frames {

    //As drawn, tops apart and bottoms closer, like a V. The pipeline turns the frame 180 degrees,
    //after which the tops lean together.
    static final int[][] LEFT_OF_V = {{20,30},{30,30},{70,70},{60,70}};
    /**
     * Mirror of LEFT_OF_V about x = 80: each x becomes 160 - x, so 20 becomes 140 and 70 becomes
     * 90.
     */
    static final int[][] RIGHT_OF_V = {{140,30},{130,30},{90,70},{100,70}};

    static {
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
    }

    //Each strip is the corners of a polygon, filled in pure green (B=0 G=150 R=0)
    static Mat draw(int[][]... strips){
        // Mat takes rows and then columns, so this is 120 high and 160 wide, and Scalar channels
        // are in B, G, R order.
        Mat frame = new Mat(120, 160, CvType.CV_8UC3, new Scalar(0, 0, 0));
        for (int[][] strip : strips){
            Point[] corners = new Point[strip.length];
            for (int i = 0; i < strip.length; i++){
                corners[i] = new Point(strip[i][0], strip[i][1]);
            }
            // The corners must form a convex polygon in order; when no strips are given, the frame
            // stays black.
            Imgproc.fillConvexPoly(frame, new MatOfPoint(corners), new Scalar(0, 150, 0));
        }
        return frame;
    }
}
