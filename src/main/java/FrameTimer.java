// Created once by the canvas; the frame loop itself runs in GameCanvas.run.
final class FrameTimer {
}
