/*
 * Checks which pairs of strips the pipeline reports as a target. The V pair, once turned, leans
 * together at the top and must give one target. Its centre, distance and angle must match values
 * worked out by hand. The mirrored pair leans apart after the turn and must give no target.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.wpi.first.wpilibj.networktables.NetworkTable;

import org.junit.Test;

public class TargetTest {

    private final NetworkTable report = NetworkTable.getTable("GRIP/myContoursReport");

    @Test
    public void pairLeaningTogetherAtTheTopBecomesTarget(){
        new PiVisionPipeline().process(Frames.draw(Frames.LEFT_OF_V, Frames.RIGHT_OF_V));
        assertTrue(report.getBoolean("Two Contours", false));
        assertEquals(1, report.getNumber("Number of Targets", -1), 0);

        //Turned 180 degrees (x to 159-x, y to 119-y), the facing inner corners are (69,49) on the
        //left strip and (89,49) on the right: the centre is (79,49), 20 pixels lie between them
        NetworkTable target = NetworkTable.getTable("GRIP/myContoursReport/Target 1");
        assertEquals(79, target.getNumber("Center X", -1), 1);
        assertEquals(49, target.getNumber("Center Y", -1), 1);
        // Works out as 106.67 / (40 × tan 26°) = 106.67 / 19.51, which is about 5.47; the 0.6
        // tolerance accepts roughly 4.87 to 6.07.
        double distance = (160 * 2.0 / 3.0) / (2 * 20 * Math.tan(Math.toRadians(26)));
        assertEquals(distance, target.getNumber("Distance", -1), 0.6);
        // (80 - 79) × 0.325 gives 0.325, and with a tolerance of 0.325 any angle from 0 to 0.65
        // passes.
        assertEquals((80 - 79) * 0.325, target.getNumber("Angle", -1), 0.325);
    }

    @Test
    public void mirroredPairIsNoTarget(){
        // Each V strip is flipped left to right within its own half: the tops sit at x 60-70 and
        // 90-100, close together as drawn, so after the 180-degree turn they lean apart.
        new PiVisionPipeline().process(Frames.draw(new int[][]{{60,30},{70,30},{30,70},{20,70}},
                new int[][]{{100,30},{90,30},{130,70},{140,70}}));
        assertTrue(report.getBoolean("Two Contours", false));
        assertEquals(0, report.getNumber("Number of Targets", -1), 0);
    }
}
