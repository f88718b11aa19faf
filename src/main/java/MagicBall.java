/*
 * Shows a prompt under an idle cat image, shakes a second image for 50 frames after a key release,
 * then shows a randomly picked answer, with all text wrapped and centered using a BitmapFont.
 * ask() prepares both texts, resets the state and starts a thread that runs run(). run() repaints
 * every 300 ms while showingQuestion is set, then advances frame to 50 every 30 ms. keyReleased()
 * moves through the phases, and paint() draws whichever phase frame and showingQuestion describe.
 * ask() must run before the first paint, because the line vectors stay null until it does.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MagicBall extends Canvas implements Runnable {

    /**
     * Inset in pixels on each side; text wraps to width minus twice this.
     */
    private static int padding = 3;

    
    /**
     * ask() picks one entry by index, so an entry listed more than once is picked more often.
     */
    public String[] answers = {
        "Are you out of your mind",
        
        "I think you already know the answer to that",
        
        "Only when you give up trying", 
        "I highly doubt it",
        "Yes, and you will be very proud of it.",
        
        "It's a sure thing, go for it!",
        
        "In the very near future.",
        
        "When the weather is warmer.",
        
        "Only through your own efforts.",
        
        "Your wish is my command!",
        
        "Only if you really need it and not just want it.",
        
        "Could be sooner than you think.", 
        "Proceed with caution!", 
        "Some things are better left unknown.",
        "Yes..within a summer season!",
        
        "Hmm, that depends. you need more information.",
        "Only when you give up trying.",
        
        "It will happen!",
        
        "Your desire will be realized.",
        
        "Knock on wood!",
        "Never mind.",
        
        "It could happen...in another world.",
        "Yes, yes, yes!",
        
        "Maybe",
        "You are wasting your time with these stupid things.",
        
        "Outlook Good",
        
        "You have a lot of chances. Do not give up.",
        
        "You already know the answer: yes!",
        "It seems to be like this",
        
        "Outlook Not So Good",
        
        "My Reply Is No",
        
        "Don't Count On It",
        
        "You May Rely On It",
        
        "Ask Again Later",
        
        "Most Likely",
        
        "Cannot Predict Now",
        
        "Yes",
        
        "Yes Definately",
        
        "Better Not Tell You Now",
        
        "It Is Certain",
        
        "Very Doubtful",
        
        "It Is Decidedly So",
        
        "Concentrate and Ask Again",
        
        "Signs Point to Yes",
        
        "My Sources Say No",
        
        "Without a Doubt",
        
        "Reply Hazy, Try Again",
        
        "As I See It, Yes",
        
        "Seek professional help",
        
        "How could you think of such things"
        
        
    };

    /**
     * Wrapped text split on newlines, one String per screen line; set only by ask().
     */
    private Vector answerLines;
    private Vector questionLines;

    private BitmapFont font;
    
    /**
     * Read once in the constructor; nothing here refreshes them if the canvas size changes.
     */
    private int width;
    private int height;
    
    /**
     * Sixteen offset pairs tracing a loop around the centre, indexed by frame % 16; frame 5 gives
     * (4, 2).
     */
    private int []bounceX={0,2,3,4,4,4,3,2,0,-2,-3,-4,-4,-4,-3,-2};
    private int []bounceY={-4,-4,-3,-2,0,2,3,4,4,4,3,2,0,-2,-3,-4};
    
    private Image shakingCat;
    private Image idleCat;
    
    private int backgroundColor = 0xffffff;
    
    /**
     * Counts animation steps from 0; at 50 the shake is over and the answer may be drawn.
     */
    private int frame=0;
    
    public Random random = new Random();
    
    public boolean showingQuestion = true;
    
    public MagicBall(BitmapFont font) {
        this.font = font;
        this.width = getWidth();
        this.height = getHeight();
        
        // A failed load is only printed, which leaves the image null for paint().
        try {
            shakingCat = Image.createImage("/cat1.png");
            idleCat = Image.createImage("/cat2.png");
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Repaints periodically while the question is shown, then runs
     * the 50-frame shaking animation before the answer appears.
     */
    public final void run() {

        // Holding the monitor is required for wait(), which releases it while sleeping.
        synchronized (this) {
            try {
                // keyReleased() sends no notify, so a cleared flag is noticed at the next 300 ms
                // timeout.
                while (showingQuestion) {
                    repaint();
                    wait(300);
                } 
                
                // 50 steps of 30 ms give roughly 1.5 seconds of shaking.
                while (frame < 50) {
                    frame++;
                    repaint();
                    wait(30);
                } 
                
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void ask() {
        // The random int's absolute value modulo the array length selects the answer index.
        String answer = answers[Math.abs(random.nextInt()) % answers.length];
        
        answerLines = BitmapFont.split("\n", font.wrap(answer, (width - (padding * 2))));
        questionLines = BitmapFont.split("\n", font.wrap("What is your question?\nPress any key when ready.", (width - (padding * 2))));
        
        // Reset before the thread starts so run() and paint() begin in the question phase.
        frame=0;
        showingQuestion =  true;
        new Thread(this).start();
        
    }

    /**
     * Draws the centered cat image with the question or answer lines
     * centered below it, or the shaking cat while the animation runs.
     * @param g the graphics used to render to screen
     */
    public final void paint(Graphics g) {
       
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);
        

        if(showingQuestion){
            // Halving the leftover space with >>1 centres the image; width 176 and image 64 give x
            // = 56.
            g.drawImage(idleCat, (width - idleCat.getWidth())>>1 ,(height - idleCat.getHeight())>>1,Graphics.TOP|Graphics.LEFT );
            
            int l = questionLines.size();
            // Text starts 5 px below the image and each line moves down by glyph height plus 2.
            int y = ((height - idleCat.getHeight())>>1) + idleCat.getHeight()+ 5;
            
            for (int i = 0; i < l; i++) {
                String line = (String) questionLines.elementAt(i);
                int x = (width - font.stringWidth(line)) >> 1;
                font.drawString(g, line, x, y);
                y += font.getGlyphHeight() + 2;
            }
            
        }else{
            
            // shake the cat image before showing the answer
            if(frame < 50){
                // Returning early keeps the answer hidden until frame reaches 50.
                g.drawImage(shakingCat, ((width - shakingCat.getWidth())>>1) +bounceX[frame%bounceX.length] ,((height - shakingCat.getHeight())>>1) + bounceY[frame%bounceY.length],Graphics.TOP|Graphics.LEFT );
                return;
            }
            
            g.drawImage(idleCat, (width - idleCat.getWidth())>>1 ,(height - idleCat.getHeight())>>1,Graphics.TOP|Graphics.LEFT );
            int l = answerLines.size();
            int y = ((height - idleCat.getHeight())>>1) + idleCat.getHeight()+ 5;
            
            for (int i = 0; i < l; i++) {
                String line = (String) answerLines.elementAt(i);
                int x = (width - font.stringWidth(line)) >> 1;
                font.drawString(g, line, x, y);
                y += font.getGlyphHeight() + 2;
            }
        }
    }

    /**
     * While the question shows, a key starts the shake; during the shake keys are ignored; after
     * it, a key asks again and starts a new thread, since the old one has finished.
     */
    public final void keyReleased(int keyCode){
        
        if(showingQuestion){
            showingQuestion = false;
            return;
        }
        
        if(frame < 50){
            return;
        }
        
        ask();
    }
}
