import java.util.TimerTask;

// Drives the logo sequence every 1.5 s: phase 1, then phase 2, then lets loading start.
class GameTickTask extends TimerTask {
    GameCanvas canvas;

    GameTickTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        if (canvas.logoPhase == 0) {
            canvas.logoPhase = 1;
        } else if (canvas.logoPhase == 1) {
            // Phase 1 leaves logoLoaded at 1, so it is reset before phase 2 loads its images.
            canvas.logoLoaded = 0;
            canvas.logoPhase = 2;
        } else if (canvas.logoLoaded == 1) {
            canvas.logoDone = 1;
            canvas.stopTimer();
        }
    }
}
