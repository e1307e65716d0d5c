/*
 * Free-look view of the chosen camera position: figure 1 swings back and forth across the current
 * angle pair while the keys turn, tilt and zoom the shared camera. update and paint do their work
 * only while dirty is set. Yaw moves in 3-degree steps and is also tracked in yawOffset so that
 * per-position limits can apply. Pitch and zoom are held to fixed ranges, and the two soft keys
 * leave for states 4 and 8.
 */
import javax.microedition.lcdui.Graphics;

public final class IntroScreen extends Screen
{

    public IntroScreen(GameCanvas gameCanvas, int width, int state)
    {
        super(gameCanvas, width, state);
        lastMoveTime = 0L;
        // Uses the position and angle saved for view 1, in the same way as ResultScreen.
        cameraIndex = GameState.selections[1];
        angleIndex = GameState.cameraAngleIndex[cameraIndex];
    }

    public final byte updateState()
    {
        if(dirty)
        {
            handleInput();
            animateAngle();
        }
        return state;
    }

    public final void paint(Graphics g)
    {
        if(dirty)
        {
            g.setColor(0x808080);
            g.fillRect(0, 0, GameState.width, GameState.height);
            GameState.graphics3D.bind(g);
            GameState.graphics3D.renderFigure(GameState.figures[0], 0, 0, GameState.figureLayout, GameState.effect3d);
            GameState.graphics3D.renderFigure(GameState.figures[1], 0, 0, GameState.figureLayout, GameState.effect3d);
            GameState.graphics3D.flush();
            GameState.graphics3D.release(g);
            g.setColor(0);
            g.fillRect(0, innerBottom, GameState.width, panelHeight);
            GameState.drawIcon(5, 2, textY);
            GameState.drawText(4100, iconY, panelBottom, 0);
            GameState.drawIcon(4, panelWidth, textY);
            GameState.drawText(4098, panelWidth - 2, panelBottom, 2);
        }
    }

    // Swings the figure forth and back between the two frames of the current angle, 500 ms each way
    private void animateAngle()
    {
        int posture = 0;
        // lastMoveTime marks the middle of a swing. With lastMoveTime = T + 500, elapsed runs from
        // 0 to 500 before that moment and from 500 to 1000 after it, so the value rises from the
        // pair's start to its end and falls back. For the pair 7000, 7500, a point 250 ms into the
        // cycle gives 7250.
        int elapsed = (int)(500L + System.currentTimeMillis() - lastMoveTime);
        int range = GameState.anglePostures[cameraIndex][angleIndex * 2 + 1] - GameState.anglePostures[cameraIndex][angleIndex * 2];
        if(System.currentTimeMillis() < lastMoveTime)
        {
            posture = GameState.anglePostures[cameraIndex][angleIndex * 2] + (range * elapsed) / 500;
        } else
        if(System.currentTimeMillis() < lastMoveTime + 500L)
        {
            posture = GameState.anglePostures[cameraIndex][angleIndex * 2 + 1] - (range * (elapsed - 500)) / 500;
        } else
        {
            // lastMoveTime starts at 0, so the first call lands here and begins the first cycle.
            lastMoveTime = 500L + System.currentTimeMillis();
            posture = GameState.anglePostures[cameraIndex][angleIndex * 2];
        }
        GameState.figures[1].setPosture(GameState.actionTables[1], 0, (posture / 100) * 3 * 65535);
    }

    private void handleInput()
    {
        if(keys[0])
        {
            keys[0] = false;
            state = 4;
            nextState = 4;
        }
        if(keys[1])
        {
            keys[1] = false;
            state = 4;
            nextState = 8;
        }
        if(keys[4])
        {
            // -1000 means no limit at this position. Otherwise yawOffset, the net turn since the
            // screen opened, is checked against the limit.
            if(GameState.yawMaxLimits[cameraIndex] == -1000 || yawOffset < GameState.yawMaxLimits[cameraIndex])
            {
                yawOffset += 3;
                GameState.yawAngle += 3;
                // Keeps yaw within 0 to 359 when turning up; the down branch instead adds 360 when
                // the value goes negative.
                GameState.yawAngle %= 360;
                GameState.updateViewTransform();
            }
        }
        if(keys[5])
            if(GameState.yawMinLimits[cameraIndex] == -1000 || yawOffset > GameState.yawMinLimits[cameraIndex])
            {
                yawOffset -= 3;
                GameState.yawAngle -= 3;
                if(GameState.yawAngle < 0)
                    GameState.yawAngle += 360;
                GameState.updateViewTransform();
            }
        // Pitch is checked against 20 and 70 before each 3-degree step, so from 68 one step up
        // reaches 71 and then stops.
        if(keys[2])
            if(GameState.pitchAngle > 20)
            {
                GameState.pitchAngle -= 3;
                GameState.updateViewTransform();
            }
        if(keys[3])
            if(GameState.pitchAngle < 70)
            {
                GameState.pitchAngle += 3;
                GameState.updateViewTransform();
            }
        // Zoom moves in 20-unit steps between 200 and 400, and both ends are reached exactly from
        // the default 300.
        if(keys[14])
            if(GameState.zoomDistance > 200)
            {
                GameState.zoomDistance -= 20;
                GameState.updateViewTransform();
            }
        if(keys[13])
            if(GameState.zoomDistance < 400)
            {
                GameState.zoomDistance += 20;
                GameState.updateViewTransform();
            }
    }

    private int cameraIndex;
    private int angleIndex;
    private long lastMoveTime;
    private int yawOffset;
}
