// Stand-in for WPILib's VisionPipeline interface, which no registry reachable here serves.
// It holds only the member that the pipeline implements.
package edu.wpi.first.vision;

import org.opencv.core.Mat;

public interface VisionPipeline {

    // Called with each camera frame.
    void process(Mat image);
}
