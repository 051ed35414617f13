/*
 * Holds one target's corner points and measurements. They are filled through setters and then sent
 * by publishToNetworkTable to a table named after the target's number. Every setter only stores
 * its value and checks nothing, so the caller decides what each field means and when it is
 * complete.
 */
import edu.wpi.first.wpilibj.networktables.NetworkTable;

import org.opencv.core.Point;

//A target is a pair of contours whose tops lean together, with the measurements the robot needs
public class Target {

    private Point smallest0, smallest1;
    private Point largest0, largest1;
    private Point centerPoint;
    private double distance;
    private double angle;
    private double heightRatio;
    private double targetAngle;
    private double targetLength;
    /**
     * Targets given the same number write into the same table, so later values replace earlier
     * ones.
     */
    private int number;


    public void setSmallest0(Point smallest0){
        this.smallest0 = smallest0;
    }

    public void setSmallest1(Point smallest1){
        this.smallest1 = smallest1;
    }

    public void setLargest0(Point largest0){
        this.largest0 = largest0;
    }

    public void setLargest1(Point largest1){
        this.largest1 = largest1;
    }

    public void setCenterPoint(Point centerPoint){
        this.centerPoint = centerPoint;
    }

    public void setDistance(double distance){
        this.distance = distance;
    }

    public void setAngle(double angle){
        this.angle = angle;
    }

    public void setHeightRatio(double heightRatio){
        this.heightRatio = heightRatio;
    }

    public void setTargetAngle(double targetAngle){
        this.targetAngle = targetAngle;
    }

    public void setTargetLength(double targetLength){
        this.targetLength = targetLength;
    }

    public void setNumber(int number){
        this.number = number;
    }

    //Sends the measurements to the robot, in a table of this target's own
    public void publishToNetworkTable(){
        // For example, number 1 gives the table "GRIP/myContoursReport/Target 1", which the tests
        // read back.
        NetworkTable table = NetworkTable.getTable("GRIP/myContoursReport/Target " + number);
        // If setCenterPoint was never called this throws NullPointerException, and no value has
        // been written yet because this is the first put.
        table.putNumber("Center X", centerPoint.x);
        table.putNumber("Center Y", centerPoint.y);
        // Doubles that were never set go out as 0.0, because Java gives numeric fields 0.0 as
        // their default.
        table.putNumber("Distance", distance);
        table.putNumber("Angle", angle);
        table.putNumber("Height Ratio", heightRatio);
        table.putNumber("Target Angle", targetAngle);
        table.putNumber("Target Length", targetLength);
    }
}
