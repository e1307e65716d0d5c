/*
 * Camera-position carousel: the left and right keys step cameraIndex through the seven positions,
 * and paint moves the camera and figure 0 there. For 400 ms after switchTime, the position, yaw
 * and pitch are blended linearly from the neighbouring position, and the confirm key is ignored
 * meanwhile. After that the view snaps to the exact table values, and figure 1 takes the saved
 * angle for that position. Confirm opens state 8 and the other soft key returns to state 1; both
 * first record the selection in GameState.selections.
 */
import javax.microedition.lcdui.Graphics;

public final class BattleScreen extends CarouselScreen
{

    public BattleScreen(GameCanvas gameCanvas, int width, int state, int entries[], byte initial)
    {
        super(gameCanvas, width, state, entries, initial);
        canStartTransition = true;
        // The camera starts at the entry the carousel was opened with.
        cameraIndex = selected;
    }

    public final byte updateState()
    {
        handleInput();
        moveSelection();
        return state;
    }

    public final void paint(Graphics g)
    {
        drawCarousel(g);
        g.setColor(0);
        g.fillRect(0, innerBottom, GameState.width, panelHeight);
        GameState.drawIcon(1, 2, textY);
        // String 3 of font 1 is left-aligned beside icon 1, and string 2 is right-aligned to end
        // at panelWidth - 2.
        GameState.drawText(4099, iconY, panelBottom, 0);
        GameState.drawIcon(4, panelWidth, textY);
        GameState.drawText(4098, panelWidth - 2, panelBottom, 2);
        // Interpolate the camera between two positions for 400 ms after a switch
        if(System.currentTimeMillis() < switchTime + 400L && state != 4)
        {
            int posture = 0;
            canStartTransition = false;

            // Elapsed milliseconds from 0 to 399, used as the blend weight out of 400.
            int elapsed = (int)(System.currentTimeMillis() - switchTime);
            if(direction == 1)
            {
                // Moving forward blends from cameraIndex - 1. At camera 2 after 200 ms, the offset
                // is 1000 + 1000 * 200 / 400 = 1500, the yaw is 282 + 78 * 200 / 400 = 321 and the
                // pitch is 53 + 15 * 200 / 400 = 60.
                posture = GameState.officePostures[cameraIndex - 1] + ((GameState.officePostures[cameraIndex] - GameState.officePostures[cameraIndex - 1]) * elapsed) / 400;
                GameState.yawAngle = GameState.yawAngles[cameraIndex - 1] + ((GameState.yawAngles[cameraIndex] - GameState.yawAngles[cameraIndex - 1]) * elapsed) / 400;
                GameState.pitchAngle = GameState.pitchAngles[cameraIndex - 1] + ((GameState.pitchAngles[cameraIndex] - GameState.pitchAngles[cameraIndex - 1]) * elapsed) / 400;
            } else
            {
                // Moving back blends from cameraIndex + 1 toward cameraIndex with the same weight.
                posture = GameState.officePostures[cameraIndex + 1] - ((GameState.officePostures[cameraIndex + 1] - GameState.officePostures[cameraIndex]) * elapsed) / 400;
                GameState.yawAngle = GameState.yawAngles[cameraIndex + 1] - ((GameState.yawAngles[cameraIndex + 1] - GameState.yawAngles[cameraIndex]) * elapsed) / 400;
                GameState.pitchAngle = GameState.pitchAngles[cameraIndex + 1] - ((GameState.pitchAngles[cameraIndex + 1] - GameState.pitchAngles[cameraIndex]) * elapsed) / 400;
            }
            GameState.updateViewTransform();
            // The division by 100 runs first, so an offset of 1500 gives frame 15 * 3 * 65535.
            GameState.figures[0].setPosture(GameState.actionTables[0], 0, (posture / 100) * 3 * 65535);
            GameState.showSecond = false;
        } else
        {
            canStartTransition = true;
            GameState.showSecond = true;
            GameState.yawAngle = GameState.yawAngles[cameraIndex];
            GameState.pitchAngle = GameState.pitchAngles[cameraIndex];
            GameState.updateViewTransform();
            GameState.figures[0].setPosture(GameState.actionTables[0], 0, (GameState.officePostures[cameraIndex] / 100) * 3 * 65535);
            // Figure 1 is posed at the start value of the saved angle pair for this position.
            GameState.figures[1].setPosture(GameState.actionTables[1], 0, (GameState.anglePostures[cameraIndex][GameState.cameraAngleIndex[cameraIndex] * 2] / 100) * 3 * 65535);
        }
    }

    private void handleInput()
    {
        if(keys[0] || keys[6])
        {
            keys[0] = false;
            keys[6] = false;
            // Confirm is dropped while a blend is running or while the screen is already leaving.
            if(!canStartTransition)
                return;
            if(state == 4)
                return;
            state = 4;
            GameState.selections[GameState.activeView] = selected;
            GameState.activeView = 2;
            nextState = 8;
        }
        if(keys[1])
        {
            keys[1] = false;
            state = 4;
            GameState.selections[GameState.activeView] = selected;
            GameState.activeView = 0;
            nextState = 1;
        }
        if(keys[5])
        {
            canStartTransition = false;
            cameraIndex++;
            // Stepping past the last position wraps to 1, not 0, and stepping back before 0 wraps
            // to length - 2, because the first and last entries stand for one place.
            if(cameraIndex >= GameState.officePostures.length)
                cameraIndex = 1;
        }
        if(keys[4])
        {
            canStartTransition = false;
            cameraIndex--;
            if(cameraIndex < 0)
                cameraIndex = GameState.officePostures.length - 2;
        }
    }

    private int cameraIndex;
    private boolean canStartTransition;
}
