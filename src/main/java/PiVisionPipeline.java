import edu.wpi.first.vision.VisionPipeline;
import edu.wpi.first.wpilibj.networktables.NetworkTable;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class PiVisionPipeline implements VisionPipeline {

    //Outputs
    private Mat hsvThresholdOutput = new Mat();
    /**
     * These lists are reused every frame. The getters hand out the same objects, which the next
     * process call overwrites.
     */
    private ArrayList<MatOfPoint> findContoursOutput = new ArrayList<MatOfPoint>();
    private ArrayList<MatOfPoint> filterContoursOutput = new ArrayList<MatOfPoint>();

    private final double FOVangle = 52.0; // degrees
    private final double FOVangleY = 31.6;
    /**
     * The x axis spans 160 pixels with its center at 80: (52 / 2) / 80 = 0.325.
     */
    private final double degreePerPixel = 0.325; // (FOV/2)/80
    /**
     * The y axis spans 120 rows: (31.6 / 2) / 60 ≈ 0.2633.
     */
    private final double degreePerPixelY = 0.26333333333333336; //(FOVY/2)/60
    private double frameCount = 0.0;


    private Point[] points0, points1;
    private Point largest0, largest1;
    private Point lowest0, lowest1;
    private Point highest0, highest1;
    private ArrayList<Target> list;


    static {
    	
        // The OpenCV native library must be loaded before any Mat is built. This static block runs
        // before the instance fields create their Mats.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);

    }


    @Override
    public void process(Mat source0) {

    // Step HSV_Threshold0:
    NetworkTable.getTable("GRIP/myContoursReport").putBoolean("Started Pipeline", true);

    Mat hsvThresholdInput = source0;
    // A flipCode of -1 flips both axes in place, turning the caller's frame 180 degrees.
    // hsvThresholdInput is the same Mat, so thresholding sees the flipped image.
    Core.flip(source0 , source0 , -1);
    double[] hsvThresholdHue = {56.654676258992815, 84.77815699658707};
    double[] hsvThresholdSaturation = {215.55755395683445, 255.0};
    double[] hsvThresholdValue = {57.329136690647566, 159.2662116040956};
    hsvThreshold(hsvThresholdInput, hsvThresholdHue, hsvThresholdSaturation, hsvThresholdValue, hsvThresholdOutput);

    // Step Find_Contours0:
    Mat findContoursInput = hsvThresholdOutput;
    // false selects RETR_LIST, which returns every contour with no nesting.
    boolean findContoursExternalOnly = false;
    findContours(findContoursInput, findContoursExternalOnly, findContoursOutput);

    // Step Filter_Contours0:
    ArrayList<MatOfPoint> filterContoursContours = findContoursOutput;
    double filterContoursMinArea = 5.0;
    double filterContoursMinPerimeter = 10.0;
    double filterContoursMinWidth = 3.0;
    double filterContoursMaxWidth = 1000.0;
    double filterContoursMinHeight = 3.0;
    double filterContoursMaxHeight = 1000.0;
    double[] filterContoursSolidity = {0.0, 100.0};
    double filterContoursMaxVertices = 1000000.0;
    double filterContoursMinVertices = 0.0;
    double filterContoursMinRatio = 0.0;
    double filterContoursMaxRatio = 1000.0;
    filterContours(filterContoursContours, filterContoursMinArea, filterContoursMinPerimeter, filterContoursMinWidth, filterContoursMaxWidth, filterContoursMinHeight, filterContoursMaxHeight, filterContoursSolidity, filterContoursMaxVertices, filterContoursMinVertices, filterContoursMinRatio, filterContoursMaxRatio, filterContoursOutput);

    // A fresh list each frame means only this frame's targets are counted in "Number of Targets".
    list = new ArrayList<Target>();
    //if there are at least 2 contours
    if(filterContoursOutput.size()>1){
    	NetworkTable.getTable("GRIP/myContoursReport").putBoolean("Zero Contours", false);
    	NetworkTable.getTable("GRIP/myContoursReport").putBoolean("One Contours", false);
    	NetworkTable.getTable("GRIP/myContoursReport").putBoolean("Two Contours", true);
    	double loopCount = 0.0;
        if (list.size() > 0){
            list.clear();
        }
        // This pairs each contour with the one before it in list order, so n filtered contours
        // give n-1 candidate pairs. x starts at 1 because updateContours reads index x-1.
        for (int x = 1; x<filterContoursOutput.size() ; x++){

        	NetworkTable.getTable("GRIP/myContoursReport").putBoolean("Made it into For loop", true);



            //fills up the fields with the most relevant points of the contours
            updateContours(x);

            // Image y grows downward, so this keeps a pair only when its tops are closer in x than
            // its bottoms.
            if(highest1.x - highest0.x < lowest1.x - lowest0.x){

                list.add(new Target());
                list.get(list.size()-1).setSmallest0(lowest0);
                list.get(list.size()-1).setSmallest1(lowest1);
                list.get(list.size()-1).setLargest0(largest0);
                list.get(list.size()-1).setLargest1(largest1);
                list.get(list.size()-1).setCenterPoint(findCenter());
                list.get(list.size()-1).setDistance(findDistance());
                list.get(list.size()-1).setAngle(findTheta());
                list.get(list.size()-1).setHeightRatio(findAngleHeights());
                list.get(list.size()-1).setTargetAngle(findTargetAngle());
                list.get(list.size()-1).setTargetLength(findTargetHeight());
                // The number is the list index of the later contour in the pair.
                list.get(list.size()-1).setNumber(x);
                list.get(list.size()-1).publishToNetworkTable();
            }
            loopCount++;
            NetworkTable.getTable("GRIP/myContoursReport").putNumber("Loop Count",loopCount);
        }
        NetworkTable.getTable("GRIP/myContoursReport").putNumber("Filtered Contours",filterContoursOutput.size());
    }
    else if(filterContoursOutput.size()>0){
        if (list.size() > 0){
            list.clear();
        }
        // The fields are filled, but no Target is built, so "Number of Targets" reports 0.
        updateContours(0);
    	NetworkTable.getTable("GRIP/myContoursReport").putBoolean("Zero Contours", false);
    	NetworkTable.getTable("GRIP/myContoursReport").putBoolean("One Contours", true);
    	NetworkTable.getTable("GRIP/myContoursReport").putBoolean("Two Contours", false);
    	NetworkTable.getTable("GRIP/myContoursReport").putNumber("Filtered Contours",filterContoursOutput.size());
    }
    else{
        if (list.size() > 0){
            list.clear();
        }
    	NetworkTable.getTable("GRIP/myContoursReport").putBoolean("Zero Contours", true);
    	NetworkTable.getTable("GRIP/myContoursReport").putBoolean("One Contours", false);
    	NetworkTable.getTable("GRIP/myContoursReport").putBoolean("Two Contours", false);
    	NetworkTable.getTable("GRIP/myContoursReport").putNumber("Filtered Contours",filterContoursOutput.size());
    }
    // The count is published before the increment, so the first frame reports 0.
    NetworkTable.getTable("GRIP/myContoursReport").putNumber("Count",frameCount);
    System.out.println("Count: "+frameCount);
    frameCount+=1.0;
    NetworkTable.getTable("GRIP/myContoursReport").putNumber("Number of Targets", list.size());

}

    /**
     * This method is a generated getter for the output of a HSV_Threshold.
     * @return Mat output from HSV_Threshold.
     */
    public Mat hsvThresholdOutput() {
            return hsvThresholdOutput;
    }

    /**
     * This method is a generated getter for the output of a Find_Contours.
     * @return ArrayList<MatOfPoint> output from Find_Contours.
     */
    public ArrayList<MatOfPoint> findContoursOutput() {
            return findContoursOutput;
    }

    /**
     * This method is a generated getter for the output of a Filter_Contours.
     * @return ArrayList<MatOfPoint> output from Filter_Contours.
     */
    public ArrayList<MatOfPoint> filterContoursOutput() {
            return filterContoursOutput;
    }


    /**
     * Segment an image based on hue, saturation, and value ranges.
     *
     * @param input The image on which to perform the HSV threshold.
     * @param hue The min and max hue
     * @param sat The min and max saturation
     * @param val The min and max value
     * @param out The image in which to store the output.
     */
    private void hsvThreshold(Mat input, double[] hue, double[] sat, double[] val,
	    Mat out) {
	// The input is read as BGR. OpenCV stores 8-bit hue as 0 to 180, and saturation and value as 0
	// to 255.
	Imgproc.cvtColor(input, out, Imgproc.COLOR_BGR2HSV);
	Core.inRange(out, new Scalar(hue[0], sat[0], val[0]),
		new Scalar(hue[1], sat[1], val[1]), out);
    }

    /**
     * Finds the contours in a binary image.
     * @param input The image on which to find the contours.
     * @param externalOnly Whether only the outermost contours are returned.
     * @param contours The list in which to store the contours.
     */
    private void findContours(Mat input, boolean externalOnly,
    	    List<MatOfPoint> contours) {
    	Mat hierarchy = new Mat();
    	contours.clear();
    	int mode;
    	if (externalOnly) {
    	    mode = Imgproc.RETR_EXTERNAL;
    	}
    	else {
    	    mode = Imgproc.RETR_LIST;
    	}
    	int method = Imgproc.CHAIN_APPROX_SIMPLE;
    	Imgproc.findContours(input, contours, hierarchy, mode, method);
    	hierarchy.release();
        }
    
    /**
     * Filters out contours that do not meet certain criteria.
     * @param inputContours is the input list of contours
     * @param output is the the output list of contours
     * @param minArea is the minimum area of a contour that will be kept
     * @param minPerimeter is the minimum perimeter of a contour that will be kept
     * @param minWidth minimum width of a contour
     * @param maxWidth maximum width
     * @param minHeight minimum height
     * @param maxHeight maximimum height
     * @param solidity the minimum and maximum solidity of a contour
     * @param minVertexCount minimum vertex Count of the contours
     * @param maxVertexCount maximum vertex Count
     * @param minRatio minimum ratio of width to height
     * @param maxRatio maximum ratio of width to height
     */
    private void filterContours(List<MatOfPoint> inputContours, double minArea,
    	    double minPerimeter, double minWidth, double maxWidth, double minHeight, double
    	    maxHeight, double[] solidity, double maxVertexCount, double minVertexCount, double
    	    minRatio, double maxRatio, List<MatOfPoint> output) {
    	    final MatOfInt hull = new MatOfInt();
    	    output.clear();
    	    //operation
    	    for (int i = 0; i < inputContours.size(); i++) {
    		    final MatOfPoint contour = inputContours.get(i);
    		    final Rect bb = Imgproc.boundingRect(contour);
    		    if (bb.width < minWidth || bb.width > maxWidth) continue;
    		    if (bb.height < minHeight || bb.height > maxHeight) continue;
    		    final double area = Imgproc.contourArea(contour);
    		    if (area < minArea) continue;
    		    // arcLength needs floating point points. true treats the contour as closed.
    		    final MatOfPoint2f perimeter = new MatOfPoint2f(contour.toArray());
    		    final double arcLength = Imgproc.arcLength(perimeter, true);
    		    perimeter.release();
    		    if (arcLength < minPerimeter)
    		    continue;
    		    Imgproc.convexHull(contour, hull);
    		    MatOfPoint mopHull = new MatOfPoint();
    		    // hull holds indices into contour, so the hull points are copied into a CV_32SC2
    		    // Mat that contourArea can measure.
    		    mopHull.create((int) hull.size().height, 1, CvType.CV_32SC2);
    		    for (int j = 0; j < hull.size().height; j++) {
    			    int index = (int)hull.get(j, 0)[0];
    			    double[] point = new double[] { contour.get(index, 0)[0], contour.get(index, 0)
    			    [1] };
    			    mopHull.put(j, 0, point);
    		    }
    		    // Solidity is a percentage of the convex hull area, so the {0, 100} range set in
    		    // process lets every contour through.
    		    final double solid = 100 * area / Imgproc.contourArea(mopHull);
    		    mopHull.release();
    		    if (solid < solidity[0] || solid > solidity[1]) continue;
    		    if (contour.rows() < minVertexCount || contour.rows() > maxVertexCount)	continue;
    		    final double ratio = (double) bb.width / (double) bb.height;
    		    if (ratio < minRatio || ratio > maxRatio) continue;
    		    output.add(contour);
    	    }
    	    hull.release();
        }

    //This method returns the midpoint between the largest points of the two contours
    public Point findCenter(){
    	
        Point toReturn = new Point();
        toReturn.x = (largest0.x + largest1.x)/2;
        toReturn.y = (largest0.y + largest1.y)/2;
        return toReturn;
    }
    
    //This method returns the distance from the camera to the center of the tape
    public double findDistance(){
        double L = 2.0/3.0;
        double w = 160.0;
        double Wp = findCenterDistance();
        // The 160 is the frame width and 26 is half of FOVangle, so this is the pinhole relation
        // with L as the real gap the pixels stand for. For example, Wp = 40 gives 106.67 / (80 *
        // 0.4877) ≈ 2.73 in the units of L. Wp of 0 gives Infinity, and a negative Wp gives a
        // negative distance.
        double distance = (w * L)/ (2 * Wp * Math.tan(Math.toRadians(26)));

        return distance;

    }

    public double findCenterDistance(){
        return (largest1.x - largest0.x);
    }

    //Returns the ratio of the heights of the two contours
    public double findAngleHeights(){
        Point high0 = points0[0];
        Point high1 = points1[0];
        Point low0 = points0[0];
        Point low1 = points1[0];

        for (Point p : points0){
            // Here "high" means the largest y, the reverse of the naming in updateContours. Only
            // the y span matters, so the ratio is unaffected.
            if (p.y > high0.y){
                high0 = p;
            }
            if (p.y < low0.y){
                low0 = p;
            }
        }
        for (Point p : points1){
            if (p.y > high1.y){
                high1 = p;
            }
            if (p.y < low1.y){
                low1 = p;
            }
        }
        
        double ratio = -99.1;

        				double heightCont0 = (high0.y - low0.y);
        double heightCont1 = (high1.y - low1.y);

        // A right contour with zero height leaves the -99.1 result.
        if (heightCont1 > 0){ // Set an arbitrary neg # as error code
            ratio = heightCont0/heightCont1;
        }
       
        return ratio;
    }

    public double findTheta(){

        //the center of frame is at x = 80
    	
        double theta = (80-findCenter().x)*degreePerPixel;
        return theta;
    }
    
    //The purpose of this method is to determine the most important points needed
    //and make sure that the second contour is always the one further to the right
    public void updateContours(int x){
        // The branch depends on the list size, not on x. With two or more contours x must be at
        // least 1, or get(x-1) throws.
        if (filterContoursOutput.size()>1){
            points0 = filterContoursOutput.get(x-1).toArray();
            points1 = filterContoursOutput.get(x).toArray();

            largest0 = points0[0];
            largest1 = points1[0];
            lowest0 = points0[0];
            lowest1 = points1[0];
            highest0 = points0[0];
            highest1 = points1[0];
            
            
            //whichever point has a bigger x will be designated "largest1", etc
           
             if(largest1.x<largest0.x){
                Point[] temp = points0;
                points0 = points1;
                points1 = temp;

                largest0 = points0[0];
                largest1 = points1[0];
                lowest0 = points0[0];
                lowest1 = points1[0];
                highest0 = points0[0];
                highest1 = points1[0];
            }

            // After these loops largest0 is the rightmost point of the left contour and largest1
            // the leftmost point of the right contour. These are the facing inner edges, so
            // findCenter and findCenterDistance measure the gap between the two contours. lowest
            // is the largest y (the bottom in image rows) and highest the smallest y (the top).
            for (Point p : points0){
                if (p.x > largest0.x){
                    largest0 = p;
                }
                if (p.y > lowest0.y){
                    lowest0 = p;
                }
                if (p.y < highest0.y){
                    highest0 = p;
                }
            }
            for(Point p : points1){
                if (p.x < largest1.x){
                    largest1 = p;
                }
                if (p.y > lowest1.y){
                    lowest1 = p;
                }
                if (p.y < highest1.y){
                    highest1 = p;
                }
            }
        }
        else if (filterContoursOutput.size()>0){
            points0 = filterContoursOutput.get(x).toArray();
            largest0 = points0[0];
            lowest0 = points0[0];
            highest0 = points0[0];
            // With a single contour the code keeps the edge facing the frame center at x = 80. If
            // the first point is left of center it takes the rightmost point, otherwise the
            // leftmost. points1, largest1, lowest1 and highest1 keep their values from an earlier
            // call.
            if(largest0.x<80){
                for(Point p : points0){
                    if(p.x>largest0.x){
                        largest0 = p;
                    }
                    if(p.y>lowest0.y){
                        lowest0 = p;
                    }
                    if(p.y<highest0.y){
                    	 highest0 = p;
                    }
                }

            }
            else{
                for(Point p : points0){
                    if(p.x<largest0.x){
                        largest0 = p;
                    }
                    if(p.y>lowest0.y){
                        lowest0 = p;
                    }
                    if(p.y<highest0.y){
                    	 highest0 = p;
                    }
                }

            }
        }
        else{
            // These -1 sentinels are written only when there are no contours. points0, points1,
            // highest0 and highest1 are not reset.
            largest0 = new Point(-1,-1);
            largest1 = new Point(-1,-1);
            lowest0 = new Point(-1,-1);
            lowest1 = new Point(-1,-1);
        }
    }

    //This method returns the approximate tape height in pixels
    public double findTargetHeight(){
        // The bottom further down the image is used. Each largest point lies no lower than its
        // contour's bottom, so the result is never positive.
        if(lowest0.y>lowest1.y){
            return findCenter().y - lowest0.y;
        }
        else{
            return findCenter().y - lowest1.y;
        }
    }

    public double findTargetAngle(){
        // The pixel height becomes degrees. For example, -30 px * 0.2633 ≈ -7.9 degrees.
        return findTargetHeight()*degreePerPixelY;
    }



}
