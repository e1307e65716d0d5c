/*
 * Shared static state and drawing helpers for the whole game. loadResources must run once before
 * any text is drawn: it reads the string table and two bitmap fonts, and their per-glyph metrics
 * drive drawText, measureText and drawGlyph. Text and icons are drawn by clipping to one cell of
 * an image and shifting the image so that cell lands on the target point; afterwards the clip is
 * reset to the full screen. The class also stores the music flag in a record store. It keeps the
 * per-camera tables plus the yaw, pitch and zoom from which updateViewTransform rebuilds the 3D
 * view matrix.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameState
{
    public static int width;
    public static int height;

    public static void loadResources() throws Exception
    {
        // The string table is a count-prefixed array of shorts, one start offset per string,
        // followed by a count-prefixed glyph byte array. String n runs from glyphIndex[n] up to
        // but not including glyphIndex[n + 1].
        DataInputStream table = new DataInputStream(NMIDlet.instance.getClass().getResourceAsStream("/t"));
        glyphIndex = readShorts(table, table.readUnsignedShort());
        glyphData = readBytes(table, table.readUnsignedShort());
        table.close();
        for(int i = 0; i < 2; i++)
        {
            DataInputStream definition = new DataInputStream(NMIDlet.instance.getClass().getResourceAsStream("/f" + i + ".def"));
            // Each font definition starts with its glyph count k, then k x offsets, k y offsets
            // and k widths into the font image, then one shared height, blank width and spacing.
            int count = definition.readUnsignedByte();
            glyphOffsetX[i] = readUnsignedBytes(definition, count);
            glyphOffsetY[i] = readUnsignedBytes(definition, count);
            glyphWidths[i] = readBytes(definition, count);
            glyphHeights[i] = definition.readByte();
            blankWidth[i] = definition.readByte();
            glyphSpacing[i] = definition.readByte();
            definition.close();
            glyphImages[i] = Image.createImage("/f" + i + ".png");
        }

        // Overrides the spacing read from font 0's file, so every glyph advance in that font is
        // its width minus one pixel.
        glyphSpacing[0] = -1;
    }

    private static byte[] readBytes(DataInputStream in, int count)
        throws Exception
    {
        byte buffer[] = new byte[count];
        in.readFully(buffer);
        return buffer;
    }

    private static short[] readShorts(DataInputStream in, int count)
        throws Exception
    {
        short values[] = new short[count];
        for(int j = 0; j < count; j++)
            values[j] = in.readShort();

        return values;
    }

    private static int[] readUnsignedBytes(DataInputStream in, int count)
        throws IOException
    {
        int values[] = new int[count];
        for(int j = 0; j < count; j++)
            values[j] = in.readUnsignedByte();

        return values;
    }

    // The text id holds the font index above bit 12 and the string index in the lower 12 bits
    public static void drawText(int id, int x, int y, int anchor)
    {
        int font = id >> 12;
        int string = id & 0xfff;
        // The low two bits choose horizontal alignment: 1 moves the start left by half the
        // measured width and 2 by the full width, so the text is centred on x or ends at x.
        // Example: id 4099 is font 1, string 3; with flag 2 and a 40-pixel string at x 100,
        // drawing starts at 60.
        if((anchor & 3) != 0)
            x += alignOffset(anchor & 3, measureText(font, glyphIndex[string], glyphIndex[string + 1]));
        // The remaining bits choose vertical alignment in the same way against the font height, so
        // flag 5 centres both ways: a 12-pixel font drawn at y 50 starts at 44.
        if(anchor > 3)
            y += alignOffset(anchor >>> 2, glyphHeights[font]);
        for(int i = glyphIndex[string]; i < glyphIndex[string + 1]; i++)
            x += drawGlyph(font, glyphData[i], x, y);

        // Drawing a glyph leaves the clip set to that glyph's cell, so the clip is restored to the
        // full screen for later drawing.
        GameCanvas.graphics.setClip(0, 0, width, height);
    }

    private static int alignOffset(int align, int length)
    {
        // A shift of 1 halves the length and a shift of 0 keeps it whole. The result is negated so
        // that it moves the anchor back.
        return -(length >>> shiftAmounts[align]);
    }

    private static int measureText(int font, int start, int end)
    {
        int length = 0;
        for(int i = start; i < end; i++)
            length += (glyphData[i] < 0 && glyphData[i] > -13 ? blankWidth[font] : glyphWidths[font][glyphData[i] & 0xff]) + glyphSpacing[font];

        return length - glyphSpacing[font];
    }

    private static int drawGlyph(int font, int glyph, int x, int y)
    {
        // Bytes from -13 down to -128 become glyph indices 243 down to 128, which lets a font use
        // more than 127 glyphs. Bytes -1 to -12 stay negative and are drawn as blank space.
        if(glyph <= -13)
            glyph &= 0xff;
        if(glyph >= 0)
        {
            // The clip is the glyph's cell at the pen position, cut down further by the stored
            // clip rectangle while clipEnabled is set, so only that one glyph of the font image
            // shows.
            GameCanvas.graphics.setClip(x, y, glyphWidths[font][glyph], glyphHeights[font]);
            if(clipEnabled)
                GameCanvas.graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
            GameCanvas.graphics.drawImage(glyphImages[font], x - glyphOffsetX[font][glyph], y - glyphOffsetY[font][glyph], 0);
        }
        // Returns the pen advance, which drawText adds to x: the glyph or blank width plus the
        // font spacing.
        return (glyph >= 0 ? glyphWidths[font][glyph] : blankWidth[font]) + glyphSpacing[font];
    }

    public static void drawIcon(int icon, int x, int y)
    {
        // Each iconBounds row is source x, source y, width and height inside image. For icon
        // 1, the 8 by 8 cell at 16, 34 is copied to x, y.
        GameCanvas.graphics.setClip(x, y, iconBounds[icon][2], iconBounds[icon][3]);
        GameCanvas.graphics.drawImage(image, x - iconBounds[icon][0], y - iconBounds[icon][1], 0);
        GameCanvas.graphics.setClip(0, 0, width, height);
    }

    public static int getIconHeight(int icon)
    {
        return iconBounds[icon][3];
    }

    public static int getIconWidth(int icon)
    {
        return iconBounds[icon][2];
    }

    public static void setClipRegion(int x, int y, int w, int h)
    {
        // This only stores the rectangle; drawGlyph applies it while clipEnabled is true.
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
    }

    public static final void saveSettings()
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try
        {
            dataoutputstream.writeBoolean(musicEnabled);
            // The stored record holds this one boolean. Any storage failure is swallowed, so the
            // setting simply stays unsaved.
            writeRecord("KAMA_OFFICE", bytearrayoutputstream);
            dataoutputstream.close();
            bytearrayoutputstream.close();
        }
        catch(Exception e) { }
    }

    public static final void loadSettings()
    {
        try
        {
            // When the store does not exist, readRecord returns null and the read throws. That
            // failure, and any other, leaves music switched on by default.
            DataInputStream datainputstream = readRecord("KAMA_OFFICE");
            musicEnabled = datainputstream.readBoolean();
            datainputstream.close();
        }
        catch(Exception e)
        {
            musicEnabled = true;
        }
    }

    private static DataInputStream readRecord(String name)
    {
        try
        {
            // The store is opened without being created, so a missing store throws and the method
            // returns null.
            RecordStore recordstore = RecordStore.openRecordStore(name, false);
            // Record 1 is read because writeRecord always recreates the store with a single
            // record, which is then the first id given out.
            byte data[] = recordstore.getRecord(1);
            recordstore.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        }
        catch(Exception e)
        {
            return null;
        }
    }

    private static void writeRecord(String name, ByteArrayOutputStream bytearrayoutputstream)
    {
        try
        {
            // Deleting the whole store first keeps it at one record instead of adding a new record
            // on each save.
            deleteRecord(name);
            RecordStore recordstore = RecordStore.openRecordStore(name, true);
            recordstore.addRecord(bytearrayoutputstream.toByteArray(), 0, bytearrayoutputstream.size());
            recordstore.closeRecordStore();
        }
        catch(Exception e) { }
    }

    private static void deleteRecord(String name)
    {
        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch(Exception e) { }
    }

    public static void updateViewTransform()
    {
        // The matrix is rebuilt from scratch on every call: identity with the zoom distance in
        // m23, a 2048 rotation about Y, then pitch about X and yaw about Z multiplied in that
        // order. Degrees are turned into 4096-per-turn units, so a pitch of 90 gives 1024.
        viewTransform.setIdentity();
        viewTransform.m23 = zoomDistance;
        viewTransform.setRotationY(2048);
        rotationTransform.setRotationX(pitchAngle * 4096 / 360);
        viewTransform.mul(rotationTransform);
        rotationTransform.setRotationZ(yawAngle * 4096 / 360);
        viewTransform.mul(rotationTransform);
    }

    public GameState()
    {
    }

    private static short glyphIndex[];
    private static byte glyphData[];
    /**
     * Shift per alignment code: 1 halves the length and 2 uses the full length. 0 gives no offset
     * for non-negative lengths.
     */
    private static final byte shiftAmounts[] = { 31, 1, 0 };
    /**
     * Per-font arrays indexed by font number 0 or 1, filled by loadResources.
     */
    private static final int glyphOffsetX[][] = new int[2][];
    private static final int glyphOffsetY[][] = new int[2][];
    private static final byte glyphWidths[][] = new byte[2][];
    public static final byte glyphHeights[] = new byte[2];
    private static final byte blankWidth[] = new byte[2];
    private static final byte glyphSpacing[] = new byte[2];
    private static final Image glyphImages[] = new Image[2];
    public static boolean clipEnabled;
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    /**
     * Saved angle choice for each camera position, used as an index into the value pairs of that
     * position's anglePostures row.
     */
    public static int cameraAngleIndex[];
    /**
     * Each row holds start and end values in pairs, one pair per selectable angle. A value becomes
     * a posture frame as (value / 100) * 3 * 65535.
     */
    public static int anglePostures[][];
    /**
     * Posture value of figure 0 for each camera position; for example, 2000 becomes frame 20 * 3 *
     * 65535.
     */
    public static int officePostures[];
    /**
     * Starting yaw and pitch in degrees for each camera position.
     */
    public static int yawAngles[];
    public static int pitchAngles[];
    /**
     * A value of -1000 means yaw at that position is not limited.
     */
    public static int yawMaxLimits[];
    public static int yawMinLimits[];
    /**
     * Each row becomes ResultScreen's carousel items for the chosen camera position.
     */
    public static int angleItems[][];
    private static final int iconBounds[][] = {
        {
            0, 47, 168, 74
        }, {
            16, 34, 8, 8
        }, {
            55, 26, 5, 21
        }, {
            91, 25, 5, 21
        }, {
            26, 35, 8, 8
        }, {
            37, 34, 8, 8
        }
    };
    public static final int itemSets[][] = {
        {
            5, 6, 7, 8, 9, 10
        }, {
            12, 11, 31, 30, 32, 13
        }, new int[0]
    };
    /**
     * Last selection for each view, indexed by activeView. Screens store their selected entry here
     * before switching.
     */
    public static byte selections[] = {
        0, 0, 0
    };
    /**
     * Read from the application descriptor; it is null when the property is absent.
     */
    public static String siteUrl = NMIDlet.instance.getAppProperty("SiteURL");
    public static Graphics3D graphics3D;
    public static Figure figures[] = new Figure[2];
    public static Texture textures[] = new Texture[2];
    public static ActionTable actionTables[] = new ActionTable[2];
    public static FigureLayout figureLayout;
    public static Effect3D effect3d;
    public static Effect3D lightEffect;
    public static AffineTrans viewTransform;
    public static int activeView;
    public static int centerX;
    public static int centerY;
    public static Image image;
    public static Image smallLogo;
    public static AffineTrans rotationTransform = new AffineTrans();
    public static int yawAngle;
    public static int pitchAngle;
    /**
     * Camera distance placed in m23. IntroScreen keeps it between 200 and 400, and ResultScreen
     * resets it to 300.
     */
    public static int zoomDistance = 300;
    public static boolean showSecond = true;
    /**
     * Set by loadSettings and saved by saveSettings. MusicPlayer starts playback only while it is
     * true.
     */
    public static boolean musicEnabled;
    public static int backColor;
    public static int backColors[] = { 0 };
    public static int backSet;
    public static int backSets[] = { 0 };
    public static int frameTime;

    static 
    {
        cameraAngleIndex = (new int[] {
            0, 0, 0, 0, 0, 0, 0
        });
        anglePostures = (new int[][] {
            {
                7000, 7500, 8000, 8500, 9000, 9500, 10000, 10500, 11000, 11500
            }, {
                12000, 12500, 13000, 13500, 14000, 14500, 15000, 15500
            }, {
                16000, 16500, 17000, 17500
            }, {
                20000, 20500, 21000, 21500, 22000, 22500, 23000, 23500
            }, {
                24000, 24500, 27000, 27500, 28000, 28500
            }, {
                30000, 30500, 31000, 31500, 32000, 32500, 33000, 33500
            }, {
                7000, 7500, 8000, 8500, 9000, 9500, 10000, 10500, 11000, 11500
            }
        });
        officePostures = (new int[] {
            0, 1000, 2000, 3000, 4000, 5000, 6000
        });
        yawAngles = (new int[] {
            282, 282, 360, 282, 167, 63, -78
        });
        pitchAngles = (new int[] {
            56, 53, 68, 56, 65, 65, 56
        });
        yawMaxLimits = (new int[] {
            -1000, -1000, -1000, -1000, -1000, -1000, -1000
        });
        yawMinLimits = (new int[] {
            -1000, -1000, -1000, -1000, -1000, -1000, -1000
        });
        angleItems = (new int[][] {
            {
                33, 34, 35, 36, 37
            }, {
                38, 39, 40, 41
            }, {
                42, 43
            }, {
                46, 47, 48, 49
            }, {
                50, 53, 54
            }, {
                56, 57, 58, 59
            }
        });
    }
}
