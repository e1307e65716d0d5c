/*
 * Angle picker for the camera position last stored for view 1. The constructor restores that
 * position's saved angle, resets zoom and the view, and poses figure 1 at the start value of the
 * angle pair. The left and right keys cycle the angle and pose the figure again. Either exit key
 * first stores the angle through saveCameraAngle; one goes to state 0, the other to state 2 with
 * view 1 made active.
 */
import javax.microedition.lcdui.Graphics;

public final class ResultScreen extends CarouselScreen
{

    public ResultScreen(GameCanvas gameCanvas, int width, int state, int entries[], byte initial)
    {
        super(gameCanvas, width, state, entries, initial);
        cameraIndex = GameState.selections[1];
        angleIndex = GameState.cameraAngleIndex[cameraIndex];
        // The carousel selection is moved to the saved angle so that both start in step.
        selected = (byte)angleIndex;
        GameState.showSecond = true;
        GameState.yawAngle = GameState.yawAngles[cameraIndex];
        GameState.pitchAngle = GameState.pitchAngles[cameraIndex];
        GameState.zoomDistance = 300;
        GameState.updateViewTransform();
        GameState.figures[1].setPosture(GameState.actionTables[1], 0, (GameState.anglePostures[cameraIndex][angleIndex * 2] / 100) * 3 * 65535);
        items = GameState.angleItems[cameraIndex];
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
        GameState.drawText(4099, iconY, panelBottom, 0);
        GameState.drawIcon(4, panelWidth, textY);
        GameState.drawText(4098, panelWidth - 2, panelBottom, 2);
    }

    private void handleInput()
    {
        if(keys[0] || keys[6])
        {
            keys[0] = false;
            keys[6] = false;
            saveCameraAngle();
            state = 4;
            nextState = 0;
        }
        if(keys[1])
        {
            keys[1] = false;
            saveCameraAngle();
            // Stores the carousel selection for the current view before view 1 becomes active.
            GameState.selections[GameState.activeView] = selected;
            GameState.activeView = 1;
            state = 4;
            nextState = 2;
        }
        if(keys[5])
        {
            angleIndex++;
            // Each angle uses two entries of the row, so a row of 4 values gives angles 0 and 1,
            // and stepping past 1 returns to 0.
            if(angleIndex >= GameState.anglePostures[cameraIndex].length / 2)
                angleIndex = 0;
            // Only the first value of the pair is used to pose the figure here.
            GameState.figures[1].setPosture(GameState.actionTables[1], 0, (GameState.anglePostures[cameraIndex][angleIndex * 2] / 100) * 3 * 65535);
        }
        if(keys[4])
        {
            angleIndex--;
            if(angleIndex < 0)
                angleIndex = GameState.anglePostures[cameraIndex].length / 2 - 1;
            GameState.figures[1].setPosture(GameState.actionTables[1], 0, (GameState.anglePostures[cameraIndex][angleIndex * 2] / 100) * 3 * 65535);
        }
        System.out.println("camera " + cameraIndex + " pos " + angleIndex);
    }

    // The first and last camera positions are the same place, so keep their angles in sync
    private void saveCameraAngle()
    {
        GameState.cameraAngleIndex[cameraIndex] = angleIndex;
        if(cameraIndex == 0)
            GameState.cameraAngleIndex[GameState.cameraAngleIndex.length - 1] = GameState.cameraAngleIndex[0];
        else
        if(cameraIndex == GameState.cameraAngleIndex.length - 1)
            GameState.cameraAngleIndex[0] = GameState.cameraAngleIndex[GameState.cameraAngleIndex.length - 1];
    }

    private int cameraIndex;
    private int angleIndex;
}
