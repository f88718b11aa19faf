import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class displaying sprite animations. The class utilizes animations that are
 * stored in a single PNG file However, if just a single image is selected, the
 * class will work showing this image in the middle of the screen.
 */
public final class SpriteAnimator extends Canvas implements Runnable {

    private Image sheet              = null;    // PNG image containing sprite
    private boolean   backgroundPainted
                                         = false;       // indicates if the background
    // has already been painted
    private Matchmaker matchmaker            = null;
    private int       bgColor              = 0xFFFFFF;    // background color
    private int       animSpeed              = 50;       // in ms
    private int       curSprite          = 0;       // sprite in the sheet we're
    // operating with
    private int       animWidth         = 0;       // width of the frame
    private int       animHeight        = 0;
    private int       animFramesInRow   = 0;
    private int       animFrames        = 0;

    private Thread  thread  = null;
    
    /**
     * The sheet stays null, so paint only fills the background.
     */
    public SpriteAnimator(  ) {
        super();
    }

    /**
     *
     * @param sheetName        String containing the PNG file name
     */
    public SpriteAnimator( String sheetName ) {
        // A single image: 0 frames and 1 row, so paint shows the whole image centred and no thread
        // starts.
        loadSheet( sheetName, 0, 0 );
    }

    /**
     *
     * @param sheetName String containing the sheet PNG file name
     * @param tileSize width of a single frame
     * @param tiles number of frames contained in the sheet
     * @param bgColorParam background color
     * @param tilesInRow number of frame rows in the sheet
     */
    public SpriteAnimator( String sheetName, int tileSize, int tiles, int bgColorParam, int tilesInRow) {
        // tilesInRow is the number of rows: 12 frames in 3 rows of a 96-pixel-high sheet give 4
        // frames per row, each 32 pixels high.
        loadSheet( sheetName, tileSize, tiles, tilesInRow );
        bgColor = bgColorParam;
    }

    private void loadSheet( String imageName, int imageSize, int frames ) {
        loadSheet(imageName, imageSize, frames, 1);
    }
    
    /**
     * tilesInRow must be nonzero. A frame count not divisible by the row count is truncated per
     * row.
     */
    private void loadSheet( String imageName, int imageSize, int frames, int tilesInRow ) {
        animWidth       = imageSize;
        animFrames = frames;
        animFramesInRow = frames / tilesInRow;
        try {
            sheet = Image.createImage( imageName );
        } catch( IOException e ) {
            // sheet stays null and animHeight stays 0, so only the background is painted.
            System.out.println( "Cannot load PNG: " + imageName );                
        }
            if ( sheet != null ) animHeight = sheet.getHeight() / tilesInRow;
    }

    /**
     *
     * @param matchmakerParameter notified when a key is released or the pointer is pressed
     */
    public final void setMatchmaker( Matchmaker matchmakerParameter ) {
        matchmaker = matchmakerParameter;
    }


    public final void start(  ) {    
       // Each call creates a new thread; run loops only while the thread field still refers to it,
       // so a previous thread exits at its next check.
       thread  = new Thread( this );
       thread.start();
    }
    
    
    public final void run(  ) {
        Thread runThread = Thread.currentThread(  );

        // repeat while this thread is the manager
        while ( runThread == thread ) {
                // wait() needs this monitor; it releases the monitor during the pause.
                synchronized( this ) {
                                    
                    try {
                           // after the last sprite, re-start from the first sprite
                           curSprite  =  curSprite  >= animFrames - 1? 0: curSprite + 1;
                           repaint();
                           // Blocks until the frame has been painted, so each frame stays up for
                           // the full wait.
                           serviceRepaints();
                           wait( animSpeed);
                    } catch ( InterruptedException e ) {
                    }
                }
        }
    }
    

    public final void paint( Graphics g ) {
        // The background is filled once per showing; later frames redraw only the clipped frame
        // area.
        if (!backgroundPainted ) {
            g.setClip( 0, 0, getWidth(), getHeight() );
            g.setColor( bgColor );
            g.fillRect( 0, 0, getWidth(), getHeight() );
            backgroundPainted = true;
        }
        
        if ( sheet != null ) {
            if ( animFrames > 1 ) {
                int animStartX = ( getWidth(  ) >> 1 ) - ( animWidth >> 1 ); // center the frame horizontally
                int animStartY = ( getHeight(  ) >> 1 ) - ( animHeight >> 1 ); // center the frame vertically
                // Frame 5 with 4 per row and a width of 32 is column 1, row 1, so the sheet is
                // shifted left 32 and up one frame height.
                int animOffsetToFrameX     = animStartX - ( curSprite % animFramesInRow ) * animWidth; // move the sheet left for curFrame * animwidth
                int animOffsetToFrameY     = animStartY - ( curSprite / animFramesInRow ) * animHeight; 
                
                g.setClip( animStartX, animStartY, animWidth, animHeight  );
                g.drawImage( sheet, animOffsetToFrameX, animOffsetToFrameY, Graphics.LEFT | Graphics.TOP );
            } else {
                int imageStartX    = ( getWidth(  ) >> 1 ) - ( sheet.getWidth(  ) >> 1 ); // place in middle of screen
                int imageStartY   = ( getHeight(  ) >> 1 ) - ( sheet.getHeight(  ) >> 1 ); // place in middle of screen
                g.drawImage( sheet, imageStartX, imageStartY, Graphics.LEFT | Graphics.TOP );
            }
        }
    }
    
    protected final void showNotify() {
        // Animation starts only when the canvas is shown and has more than one frame.
        if ( animFrames > 1 ) start(); // animate again when shown
    }

    protected final void hideNotify() {
        backgroundPainted = false;
        // The thread ends at its next loop check, up to animSpeed ms later. The background is
        // refilled on the next show.
        thread = null; // stops the animation thread
    }
    
    protected final void keyReleased( int keyCode ) {
        if ( matchmaker != null ) matchmaker.onCanvasDone(this );
    }

    protected final void pointerPressed(int x, int y  ) {
        if ( matchmaker != null ) matchmaker.onCanvasDone(this );
    }
    
    /**
     * Afterwards paint draws only the background.
     */
    public final void releaseSheet() {
        if ( sheet != null ) {
            sheet = null;
            System.gc();
        }
    }
}
