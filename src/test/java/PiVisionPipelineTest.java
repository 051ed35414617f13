/*
 * Feeds one pipeline a blank frame and then a frame holding one strip. It checks the contour
 * flags, the filtered count, and that a single contour makes no target. Count is read after the
 * first frame and must rise by exactly one on the second, so the count carries across calls on the
 * same pipeline.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.wpi.first.wpilibj.networktables.NetworkTable;

import org.junit.Test;

public class PiVisionPipelineTest {

    /**
     * getTable returns the one table for this name, so the test reads whatever the pipeline
     * published there.
     */
    private final NetworkTable report = NetworkTable.getTable("GRIP/myContoursReport");

    @Test
    public void reportsHowManyContoursEachFrameHolds(){
        PiVisionPipeline pipeline = new PiVisionPipeline();

        pipeline.process(Frames.draw());
        assertTrue(report.getBoolean("Zero Contours", false));
        assertEquals(0, report.getNumber("Number of Targets", -1), 0);
        assertEquals(0, pipeline.filterContoursOutput().size());
        double count = report.getNumber("Count", -1);

        // An upright rectangle 8 pixels wide and 60 tall, from x 30 to 38 and y 30 to 90.
        pipeline.process(Frames.draw(new int[][]{{30,30},{38,30},{38,90},{30,90}}));
        assertTrue(report.getBoolean("One Contours", false));
        assertEquals(1, report.getNumber("Filtered Contours", -1), 0);
        assertEquals(0, report.getNumber("Number of Targets", -1), 0);
        assertEquals(1, pipeline.filterContoursOutput().size());
        assertEquals(count + 1, report.getNumber("Count", -1), 0);
    }
}
