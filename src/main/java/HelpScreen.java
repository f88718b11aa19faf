/*
 * Shows a two-level help browser: a List of topic titles built from a flat string array, and a
 * Form holding the chosen topic's text. The constructor loads the shared icon and builds the list.
 * show() puts the list on the Display, and commandAction moves between list and form or hands
 * control back by calling matchmaker.showMainMenu() or matchmaker.destroyApp(true). The list is
 * rebuilt from scratch whenever the select or exit option changes, because its commands are
 * attached only while it is being built. A new form is created for every topic selection.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class HelpScreen implements CommandListener {
    private Display display;
    private Matchmaker matchmaker;
    private Image helpIcon;
    /**
     * Flat array where index 0 is the list title, followed by alternating topic title and topic
     * text, so it must have odd length; topic n has its title at 1 + 2n and its text at 2 + 2n.
     */
    private String[] sections;
    private List sectionList;
    private Form sectionForm;
    private Command backCommand, selectCommand, exitCommand;
    /**
     * Both flags start false, so by default each screen carries only Back. Picking a row still
     * works because the implicit List.SELECT_COMMAND reaches the listener.
     */
    private boolean selectEnabled = false;
    private boolean exitEnabled = false;

    /**
     * Seven topics follow the title entry. For example, list row 2 maps to index 5 ("Love Match")
     * and its text is at index 6.
     */
    private static final String[] SECTIONS = {
                                             "Instructions",
                                             "Biorhythms",
                                             "In the nineteenth century, studies first began on certain life rhythms or cycles that were later termed \"biorhythms\". The word  biorhythm is a compound of two Greek words, bios and rhythmos, which mean life and a constant or periodic beat.\n\nBiorhythms are inherent cycles which regulate memory, ambition, coordination, endurance, temperament, emotions, and much more. We each have three fundamental biorhythm cycles. Each biorhythm cycle has a particular function, and a particular life cycle.\n\nOur physical biorhythm cycle completes one life cycle in 23 days. Our emotional biorhythm cycle lasts 28 days, and our intellectual biorhythm cycle lasts 33 days. At mid point and end point in each cycle, they sharply move back to zero point and change polarity. The day a cycle changes polarity is called a transition day (also called a critical day, or caution day). Transition days are the days when we may feel a little off, or have a downright bad day. A double transition day is when two of your cycles transition on the same day. This day may be difficult. A triple transition day is when three of your cycles transition on the same day. Triple transition days are rare, occurring once every 7-8 years.\n\nOn the other hand Power Days are when all 3 of your cycles peak on the same day, these are days when your powers are at their peak.\n\nWhat do biorhythm cycles regulate?\nPhysical Cycle ~~ 23 days. The physical cycle is said to be the dominant cycle in men. It regulates hand-eye coordination, strength, endurance, sex drive, stamina, initiative, metabolic rate, resistance to, and recovery from illness.\n\nEmotional Cycle ~~ 28 days. The emotional cycle is considered the dominant cycle in women. It regulates emotions, feelings, mood, sensitivity, sensation, sexuality, fantasy, temperament, nerves, reactions, affections and creativity.\n\nIntellectual Cycle ~~ 33 days. The intellectual cycle regulates intelligence, logic, mental reaction, alertness, sense of direction, decision-making, judgment, power of deduction, memory, and ambition.\n\nHow can understanding your biorhythms help you?\nUnderstanding your positive biorhythm cycles may assist you in planning physical outings, sporting events, exams, surgeries, presentations, and job interviews. Understanding your negative biorhythm cycles may help you avoid accidents, personal injuries, hurtful situations, unnecessary grief, and misfortune.",
                                             "My Biorhythms",
                                             "Use this option to check out your biorhythms. Your Intellectual, Physical and Emotional biorhythms can be viewed either individually or together. Select the cycle you are interested in from the main menu and then choose a period and start date. By using the left and right arrows, you can scroll back and forth in time. The up and down arrows allow you to change the period.",
                                             "Love Match",
                                             "Love match establishes the compatibility of 2 people based on their biorhythms. To see how compatible you are with someone simply enter their date of birth on the date input screen, you'll then be given a graphic breakdown of your compatibility.\n",
                                             "Celeb Match",
                                             "Always wanted to find out how compatible you are with your favourite celeb? Using the Celeb Match you can choose from our list of celebrities and find out who you're most compatible with.",
                                             "Love Scanner",
                                             "Try the Love Scanner out on someone for a bit of fun. Point and click at your target and you'll be given a piece of love advice, whether you choose to follow it or not is up to you...",
                                             "Name Checker",
                                             "Based on the science of numerology, find out what your name means, and how compatible your name is with your partner's. Your own name is a powerful symbol of your personality and your first name is the most influential part of your whole name. It has a constant effect on your daily life. For most of us, our names were given to us by our parents. When they named you, what did they have in mind? Were you named for an ancestor, family friend, saint, or world hero? Did they know what your name meant? Do you know what your name means? Find out using the name checker.",
                                             "The Love Guru",
                                             "Ask the love guru a question, and wait for his reply. Whether you take his advice or not is up to you..."
                                             };


    public HelpScreen(Display d, Matchmaker mm) {
        display = d;
        matchmaker = mm;

        backCommand = new Command("Back", Command.BACK, 0);
        selectCommand = new Command("Select", Command.OK, 0);
        exitCommand = new Command("Exit", Command.EXIT, 0);


        // If the icon cannot be loaded, helpIcon stays null and rows are appended with no image,
        // which List.append accepts.
        try {
            helpIcon = Image.createImage("/icons/help.png");
        } catch (IOException ex) {
            System.err.println("Unable to load /icons/help.png");
            ex.printStackTrace();
        }
        // Builds the list right away, so sectionList is already set when show() is first called.
        setSections(SECTIONS);
    }

    /**
     * Rebuilds only when the value actually changes. Each rebuild replaces sectionList with a new
     * List object, so a List already handed to the Display is not the one that gets updated.
     */
    public final void setSelectEnabled(boolean enabled) {
        if (selectEnabled != enabled) {
            selectEnabled = enabled;
            buildList();
        }
    }

    public final void setExitEnabled(boolean enabled) {
        if (exitEnabled != enabled) {
            exitEnabled = enabled;
            buildList();
        }
    }


    private void setSections(String[] sections) {
        this.sections = sections;
        buildList();
    }

    public final void show() {
        if (sectionList == null) {
            buildList();
        }
        display.setCurrent(sectionList);
    }

    /**
     * Takes a zero-based list row, not an array index. Any failure is caught and logged and the
     * current screen stays; for example, row -1 from getSelectedIndex on an empty list gives index
     * -1.
     */
    private void showSection(int sectionNo) {
        try {
            // A new Form is made on each call. commandAction recognises the form by identity with
            // sectionForm, so this field must always hold the form just shown.
            sectionForm = new Form(sections[1 + (sectionNo * 2)]);
            // The topic text goes through TextWrap.wrapText with 168 before it is appended.
            sectionForm.
                    append(TextWrap.wrapText(sections[2 +
                                             (sectionNo * 2)], 168));
            sectionForm.addCommand(backCommand);
            if (exitEnabled) {
                sectionForm.addCommand(exitCommand);
            }
            sectionForm.setCommandListener(this);
            display.setCurrent(sectionForm);
        } catch (Exception e) {
            System.err.println("Invalid help section " + sectionNo);
            e.printStackTrace();
        }
    }

    /**
     * Dropping the old list reference before System.gc() lets the previous List be reclaimed
     * before its replacement is allocated.
     */
    private void buildList() {
        sectionList = null;
        System.gc();

        // IMPLICIT makes a row selection deliver List.SELECT_COMMAND, which commandAction treats
        // the same as the optional Select command.
        sectionList = new List(sections[0], List.IMPLICIT);
        sectionList.addCommand(backCommand);
        if (selectEnabled) {
            sectionList.addCommand(selectCommand);
        }
        if (exitEnabled) {
            sectionList.addCommand(exitCommand);
        }
        sectionList.setCommandListener(this);

        // Steps over the title slots only (i = 1, 3, 5, ...), so each row's position equals the n
        // that showSection expects.
        for (int i = 1; i < sections.length; i += 2) {
            sectionList.append(sections[i], helpIcon);
        }
    }

    /**
     * Exit is checked first so it works from either screen; otherwise the Displayable decides
     * which commands apply. On the form only Back is handled, returning to the list. On the list,
     * a selection opens the highlighted topic and Back calls matchmaker.showMainMenu().
     */
    public final void commandAction(Command c, Displayable s) {
        if (c == exitCommand) {
            matchmaker.destroyApp(true);
        } else if (s == sectionForm) {
            if (c == backCommand) {
                display.setCurrent(sectionList);
            }
        } else if (s == sectionList) {
            if (c == List.SELECT_COMMAND || c == selectCommand) {
                showSection(sectionList.getSelectedIndex());
            } else if (c == backCommand) {
                matchmaker.showMainMenu();
            }
        }
    }

} // end HelpScreen
