/*
 * Runs Main end to end. It writes an empty frame and a V-pair frame to PNG files, then passes both
 * paths in that order. The run must end with a Count of 1, one target, and a target centred near x
 * = 79.
 */
import static org.junit.Assert.assertEquals;

import edu.wpi.first.wpilibj.networktables.NetworkTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opencv.imgcodecs.Imgcodecs;

public class MainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void handsEachFrameFileToThePipeline() throws Exception {
        String empty = folder.newFile("empty.png").getPath();
        String pair = folder.newFile("pair.png").getPath();
        Imgcodecs.imwrite(empty, Frames.draw());
        Imgcodecs.imwrite(pair, Frames.draw(Frames.LEFT_OF_V, Frames.RIGHT_OF_V));
        NetworkTable report = NetworkTable.getTable("GRIP/myContoursReport");
        NetworkTable target = NetworkTable.getTable("GRIP/myContoursReport/Target 1");
        // Presetting -1 means the asserts pass only if the run itself overwrote these entries,
        // since the shared tables may still hold values from other tests.
        report.putNumber("Count", -1);
        report.putNumber("Number of Targets", -1);
        target.putNumber("Center X", -1);

        Main.main(new String[]{empty, pair});

        assertEquals(1, report.getNumber("Count", -1), 0);
        assertEquals(1, report.getNumber("Number of Targets", -1), 0);
        // The 1-pixel tolerance allows for the centre worked out by hand in TargetTest.
        assertEquals(79, target.getNumber("Center X", -1), 1);
    }
}
