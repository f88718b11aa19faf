/*
 * Runs the MIDlet that drives every screen of a biorhythm and compatibility app: a state-driven
 * background run() builds the screens, and commandAction moves the user between them. The
 * constructor shows a loading animation and starts run() with state at start, which shows the
 * splash screen. Continuing from the splash, by command or through onCanvasDone, sets the load
 * state and reruns run(), which builds all menus, forms and canvases and then opens the main menu
 * or the birth-date entry. Picking a celebrity gender sets the men or women state and reruns run()
 * to fill the celebrity list. Shared fields such as birthDate, now, dobMode, dateSource and
 * fromPowerDays carry choices from one screen's handler to the next.
 */
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet of the MatchMaker application.
 */
public class Matchmaker 
	extends MIDlet 
	implements Runnable, CommandListener {

	/**
	 * Set in the constructor and used for every screen change, including those made from the
	 * background thread in run().
	 */
	public Display display;
	
	/**
	 * Shown while run() works on a background thread; it is started at once so it animates during
	 * loading.
	 */
	public SpriteAnimator loadingScreen;
	
	public SpriteAnimator splashScreen;
	
	/**
	 * Application states and modes: Constants
	 */
	
	public int stateStart = 0;  
	/**
	 * These ints act as constants; run() branches on state, and each new thread reads whatever
	 * value was set just before it was started.
	 */
	public int stateLoad = 1;
	
	public int stateWomen = 2;
	public int stateMen = 3;
	
	/**
	 * Set before each new Thread(this).start() so that run() knows which step to perform.
	 */
	public int state = stateStart;
	
	public int modeInitial = 0;
	public int modeMatch = 1;
	
	public CalendarCanvas dobScreen;
	
	/**
	 * modeInitial makes the date screen save the user's own birth date; modeMatch makes it pick a
	 * partner's date for Love Match.
	 */
	public int dobMode = modeInitial;
	
	/**
	 * When true, an explicit Select command is added to the lists as well as the implicit
	 * List.SELECT_COMMAND, and commandAction accepts either.
	 */
	public boolean hasSelectCommand = true;
	
	/**
	 * Screens and variables
	 */
	
	// instructions shown over the chart canvas:
	public Alert instructionsAlert;
	/**
	 * Starts true and is cleared at start-up if the "seen_ctnrls" record store exists, so the
	 * chart instructions appear only until they have been shown once.
	 */
	public boolean showInstructionsFlag = true;

	private BirthDateStore birthStore;
	
	/**
	 * Fixed when screens are built in the load step; isPast compares against it, so it must be set
	 * before any date is confirmed.
	 */
	private Date today;

	/**
	 * The user's birth date, either loaded from BirthDateStore or taken from the date screen
	 * before confirmation; day counts for charts are measured from it.
	 */
	public Date birthDate;
	
	public long daysSinceBirth;
	
	/**
	 * Refreshed each time a biorhythm chart is opened; showPowerDays uses whatever value it last
	 * held.
	 */
	public Date now;
	
	private Form loveForm;
	
	public Form confirmForm;
	/**
	 * Form index of the date item last added to confirmForm, or -1 before the first confirmation.
	 */
	public int confirmIndex = -1;
		
	// about screens:
	
	public Alert aboutAlert;
	
	// main menu:
	
	public List mainMenu;
	
	/**
	 * MAIN MENU ITEM LABELS
	 */	
	
	public String appTitle = "MatchMaker";	
	/**
	 * commandAction picks a main-menu action by comparing the selected string with these labels,
	 * so each must stay distinct and match what was appended.
	 */
	public String biorhythmLabel = "My Biorhythms";
	public String loveMatchLabel = "Love Match";
	public String celebMatchLabel = "Celeb Match";
	public String loveScannerLabel = "Love Scanner";
	public String nameCheckerLabel = "Name Checker";
	public String askGuruLabel = "Ask Love Guru";
	public String aboutLabel = "About";
	public String helpLabel = "Help";
	public String exitLabel = "Exit";	
	
	// bio menu:
	
	public List bioMenu;
	
	/**
	 * SUB MENU - BIO MENU LABELS
	 */
	public String bioMenuTitle = "My Biorhythms";

	/**
	 * Matched by string in the bio-menu handler to choose chartType 3, 0, 1 or 2, or the power
	 * days screen.
	 */
	public String combinedLabel = "Combined";
	public String intellectualLabel = "Intellectual";
	public String physicalLabel = "Physical";
	public String emotionalLabel = "Emotional";
	public String powerDaysLabel = "PowerDays";
	
	// celebrity matching:
	
	public List celebGenderMenu;
	
	public List celebList;
	/**
	 * Parallel to celebList: the element at index i is the birth date of the name at index i,
	 * because both are filled in the same loop.
	 */
	public Vector celebBirthDates;	
	
	// powerdays screen
	
	public PowerDaysForm powerDaysScreen;
	
	// global commands:
	
	public Command exitCommand;
	public Command backCommand;
	public Command continueCommand;
	public Command selectCommand;
	public Command saveCommand;
	public Command confirmCommand;
	public Command viewChartCommand;
	
	// custom icons from main menu and sub menu:
	
	public Image aboutIcon;
	public Image helpIcon;
	public Image exitIcon;	
	
	
	public Image intellectualIcon;
	public Image emotionalIcon;
	public Image physicalIcon;
	
	public Image nameIcon;
	public Image loveIcon;
	public Image combinedIcon;
	public Image powerIcon;
	
	public Image matchIcon;
	public Image menIcon;
	public Image womenIcon;
	
	public Image guruIcon;
	public Image scannerIcon;
	
	public Image backgroundImage;
	
	public BiorhythmCanvas chartCanvas;
	
	/**
	 * Values for dateSource, which decides where Back on the match result screen returns to.
	 */
	public int sourceDateEntry = 0;
	public int sourceCeleb = 1;
	
	public MatchResultCanvas matchResultScreen;  
	
	public int dateSource = sourceDateEntry;
	
	public LoveScanCanvas loveScanScreen;	
	
	public SpriteAnimator frameCanvas;

	public BitmapFont font;
	
	/*
	 * Numerology integration
	 */
	
	public Form nameCheckerForm;
	
	public TextField name1Field;
	public TextField name2Field;
	
	public TextPanelCanvas nameResultScreen;
	
	public TextPanelCanvas adviceScreen;
	
	public MagicBall guruScreen;
	
	/*
	 * Wrapped up help screen
	 */
	
	public HelpScreen helpScreen;
	
	/**
	 * Built on the UI thread; the heavy loading runs on a new thread so the loading animation can
	 * show at once.
	 */
	public Matchmaker() {
		display = Display.getDisplay(this);
		
		loadingScreen = new SpriteAnimator("/loading.png", 38, 12, 0xFFFFFF, 3);
		loadingScreen.start();
		
		display.setCurrent(loadingScreen);
		
		state = stateStart;
		new Thread(this).start();
	}
	
	// app introduction and lead-in processes:
	
	public final void run() {
		
		// Each branch of run() is one step of start-up or data loading, chosen by state; every
		// branch ends by making some screen current.
		if (state == stateStart) {
			
		// This record store is written by showInstructions the first time the chart is shown.
		if(RecordStoreUtil.storeExists("seen_ctnrls") ) {
			
			showInstructionsFlag = false;
			
		}
		
		// global commands:
		
		confirmCommand = new Command("Confirm", Command.OK, 2);
		backCommand = new Command("Back", Command.BACK, 0);
		exitCommand = new Command("Exit", Command.EXIT, 0);
		continueCommand = new Command("Continue", Command.OK, 2);
		selectCommand = new Command("Select", Command.ITEM, 2);
		
		viewChartCommand = new Command("View Chart", Command.OK, 2);
		saveCommand = new Command("Save", Command.OK, 0);
		
		splashScreen = new SpriteAnimator("/splash.png");

	    splashScreen.setCommandListener(this);
		splashScreen.setMatchmaker(this);
		
		splashScreen.addCommand(continueCommand);		
		
		display.setCurrent(splashScreen);
			
			
		} else if(state == stateLoad){
			
			// The splash sprite sheet is released and the reference cleared before loading, to
			// free memory for the images and screens that follow.
			splashScreen.releaseSheet();  // free memory
			splashScreen = null;
			System.gc();
			
			/*
			 * Loading background image, font and screens
			 */
			
			try {
				backgroundImage = Image.createImage("/bg.png");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
			// global font:
			
			font = new BitmapFont("outline_font");
			font.setLetterSpacing(-1);
			font.setSpaceWidth(5);
			
			// Every item is matched by label text in commandAction, so the order here only sets
			// the order shown.
			mainMenu = new List(appTitle, List.IMPLICIT);
			mainMenu.append(biorhythmLabel, loveIcon);  
			mainMenu.append(loveMatchLabel, matchIcon);
			mainMenu.append(celebMatchLabel, guruIcon);
			mainMenu.append(loveScannerLabel, scannerIcon);
			mainMenu.append(nameCheckerLabel, nameIcon);
			mainMenu.append(askGuruLabel, guruIcon);
			mainMenu.append(aboutLabel, aboutIcon);
			mainMenu.append(helpLabel, helpIcon);
			mainMenu.append(exitLabel, exitIcon);
			
			if (hasSelectCommand) {
								
				mainMenu.addCommand(selectCommand);
				
			}

			mainMenu.setCommandListener(this);
			
			// bio menu:
			
			bioMenu = new List(bioMenuTitle, List.IMPLICIT);
			bioMenu.append(combinedLabel, combinedIcon);
			bioMenu.append(intellectualLabel, intellectualIcon);
			bioMenu.append(physicalLabel, physicalIcon);
			bioMenu.append(emotionalLabel, emotionalIcon);
			bioMenu.append(powerDaysLabel, powerIcon);

			if (hasSelectCommand) {
				
				bioMenu.addCommand(selectCommand);
				
			}
			
			bioMenu.addCommand(backCommand);
			
			bioMenu.setCommandListener(this);
			
			// today and now both start as the moment loading ran; only now is refreshed later.
			birthStore = new BirthDateStore();
			
			today = new Date();
			
			now = new Date();
			
			// Shown over the chart by showInstructions, with the chart canvas as the screen that
			// follows.
			instructionsAlert = new Alert("Instructions", "Up / Down  \nChanges period" + "\n\n" + "Left / Right \nChanges start day",
					null,null);
			
			instructionsAlert.setTimeout(5500);
			loveForm = new Form("Love Match");
		
			loveForm.append(TextWrap.wrapText("'Love Match' establishes the compatibility of two people based on their biorhythm cycles." 
					+ "\n\n" + 
					"On the next page select the date of birth of the person you want to match and select 'Continue' to view your results.", 168));
			
			loveForm.addCommand(continueCommand);
			loveForm.addCommand(backCommand);
			
			loveForm.setCommandListener(this);

			powerDaysScreen = new PowerDaysForm();
			powerDaysScreen.addCommand(backCommand);
			powerDaysScreen.addCommand(viewChartCommand);
			powerDaysScreen.setCommandListener(this);
			
			
			helpScreen = new HelpScreen(display, this);
			helpScreen.setSelectEnabled(hasSelectCommand);
			helpScreen.setExitEnabled(false);
			
			aboutAlert = new Alert("About",
					TextWrap.wrapText("This application is brought to you by Nimbus Games.\n\nFor more information visit www.nimbusgames.example or contact us on mobile@nimbusgames.example", 168),
					null, AlertType.INFO);
			aboutAlert.setTimeout(Alert.FOREVER);
			
			confirmForm = new Form("Confirmation");
			confirmForm.addCommand(confirmCommand);
			confirmForm.addCommand(backCommand);
			
			confirmForm.setCommandListener(this);
					
		
			matchResultScreen = new MatchResultCanvas(this);
			matchResultScreen.setHeaderImage(backgroundImage);
			
			matchResultScreen.addCommand(backCommand);
			matchResultScreen.setCommandListener(this);
			
			chartCanvas = new BiorhythmCanvas(display, this);
			
			chartCanvas.addCommand(backCommand);
			chartCanvas.setCommandListener(this);
			
			// date screen:
			
			dobScreen = new CalendarCanvas(font);
			dobScreen.setHeader("Select Your Date of Birth");
			dobScreen.setDate(new Date());
			dobScreen.addCommand(saveCommand);
			dobScreen.setCommandListener(this);
			
			celebGenderMenu = new List("Celeb Match", List.IMPLICIT);
			
			celebGenderMenu.addCommand(backCommand);
			if (hasSelectCommand) {
			
				celebGenderMenu.addCommand(selectCommand);
				
			}
			celebGenderMenu.setCommandListener(this);
			
			celebGenderMenu.append("Men", menIcon);
			celebGenderMenu.append("Women", womenIcon);
	
			celebList = new List("Pick A Celeb", List.IMPLICIT);
			
			celebList.addCommand(backCommand);
			if (hasSelectCommand) {
				
				celebList.addCommand(selectCommand);
				
			}
			celebList.setCommandListener(this);
			
			// love scanner frame screen:
			
			frameCanvas = new SpriteAnimator("/frame.png");			
		    frameCanvas.setCommandListener(this);
			frameCanvas.setMatchmaker(this);
			
			frameCanvas.addCommand(continueCommand);
			frameCanvas.addCommand(backCommand);
			
			// match result screen:

			loveScanScreen = new LoveScanCanvas(font, this);
			loveScanScreen.addCommand(backCommand);
			loveScanScreen.setCommandListener(this);
			
			nameCheckerForm = new Form("Name Checker");
			
			nameCheckerForm.append("The 'Name Checker' checks for compatibility between two names");
			
			name1Field = new TextField("Name 1: ", "", 35, TextField.ANY);
			name2Field = new TextField("Name 2: ", "", 35, TextField.ANY);
		
			nameCheckerForm.append(name1Field);
			nameCheckerForm.append(name2Field);
			
			nameCheckerForm.addCommand(backCommand);
			nameCheckerForm.addCommand(continueCommand);
			
			nameCheckerForm.setCommandListener(this);
			/*
			 * Output screens for name results and advice
			 */
			
			nameResultScreen = new TextPanelCanvas(font);
			nameResultScreen.setImage(backgroundImage, 24);
			
			nameResultScreen.addCommand(backCommand);
			nameResultScreen.setCommandListener(this);
			
			adviceScreen = new TextPanelCanvas(font);
			adviceScreen.setImage(backgroundImage, 24);
			adviceScreen.addCommand(backCommand);
			adviceScreen.setCommandListener(this);		
			
			guruScreen = new MagicBall(font);
			guruScreen.addCommand(backCommand);
			guruScreen.setCommandListener(this);
			
			// A stored birth date skips the date entry; otherwise the date screen opens in initial
			// mode, and its Save leads to confirmBirthDate.
			if(BirthDateStore.hasBirthDate()) {
				
				// go straight to menu:
			
				birthDate = BirthDateStore.loadBirthDate();
				display.setCurrent(mainMenu);
				
			} else {
				
				dobMode = modeInitial;
				
				display.setCurrent(dobScreen);
				
			}	 
			
		} else if((state == stateMen || state == stateWomen)) {
			
				// read the celebrity file: one "name,ddmmyy" line per celebrity
			
				String fileName = "/celebs_men.csv";
				
				// Each line of the file is "name,ddmmyy"; for example "Ann,150370" gives day 15,
				// month index 2 (March), and year 1900 + 70 = 1970.
				if(state == stateWomen) fileName = "/celebs_women.csv";
			
				// The list is emptied first, so switching between men and women does not mix the
				// two sets of names.
				while(celebList.size() > 0) {
					
					celebList.delete(0);
					
				}
				
				// A fresh vector keeps its indices in step with the rebuilt celebList.
				celebBirthDates = new Vector();
				
				StringBuffer sb = new StringBuffer();
				
				try {
					
					InputStream is = getClass().getResourceAsStream(fileName);
					
					if(is != null) {
					
						int n;
						// Bytes are read one at a time and cast to char, so each byte becomes one
						// character; a line is processed only when its '\n' arrives, so a final
						// line without a newline is not added.
						while((n = is.read()) != -1) {
							
							char ch = (char)n;
							
							if(ch == '\n') {
								
								// add to list and reset buffer:
								
								String line = sb.toString().trim();
								
								// trim() drops a trailing '\r' or spaces; a line with no comma
								// makes indexOf return -1, and the exception that follows is
								// caught below, which stops the read with the names added so far
								// kept.
								String name = line.substring(0, line.indexOf(","));
								
								String dateStr = line.substring( line.indexOf(",") + 1);
								
								// date is stored as ddmmyy:
								
								int day = Integer.parseInt( dateStr.substring(0, 2) );
								// Calendar months count from zero, hence the minus one.
								int month = Integer.parseInt( dateStr.substring(2, 4) ) - 1;
								// Two-digit years are always placed in the 1900s.
								int year = 1900 + Integer.parseInt( dateStr.substring(4, 6) );
								
								// The time fields are zeroed so the stored date is midnight on the
								// birth day.
								Calendar cal = Calendar.getInstance();
								cal.set(Calendar.DATE, day);
								cal.set(Calendar.MONTH, month);
								cal.set(Calendar.YEAR, year);
								cal.set(Calendar.HOUR_OF_DAY, 0);
								cal.set(Calendar.MINUTE, 0);
								cal.set(Calendar.SECOND, 0);
								cal.set(Calendar.MILLISECOND, 0);
								
								celebBirthDates.addElement(cal.getTime());
								celebList.append(name, null);
								
								// The buffer is reused for the next line.
								sb.delete(0, sb.length());
							
							} else {
								
								sb.append(ch);
								
							}
								
						}
					
					} 

				} catch(Exception e) {
					
					// A failure while reading still shows the list with whatever names were added
					// before it.
					e.printStackTrace();
					
				}
				
				// Replaces the loading screen shown by the gender menu handler.
				display.setCurrent(celebList);			
			
		}
			
	}
	
	// true if the date lies before the time the app was loaded:
	
	public final boolean isPast(Date d) {
		
		// Compared against today, which is fixed at load time, not against the current clock.
		if (d.getTime() < today.getTime()) {
			
			return true;
			
		}
		
		return false;
		
	}
	
	public final void startApp() {}

	/**
	 * Calls notifyDestroyed directly, so the Exit command and the Exit menu item end the MIDlet at
	 * once.
	 */
	public final void destroyApp(boolean unconditional) {
		
		notifyDestroyed();
	}
	
	public final void pauseApp() {}
	
	// show (love match) form:
	
	public final void showLoveForm() {
		
		display.setCurrent(loveForm);
		
	}
	
	// whole days between two dates:
	
	public static long daysBetween(Date b, Date a) {
		
		// Integer division truncates toward zero: a difference of 1.5 days, or 129,600,000 ms,
		// gives 1; the divisor 86,400,000 fits in an int.
		long diff = b.getTime() - a.getTime();
		long days = diff / (1000*60*60*24); // secs -> mins -> hrs -> days
		
		return days;

	}
	
	/**
	 * Takes the date from the date screen into birthDate and shows it as day/month/year for
	 * confirmation if it is before today; otherwise an error alert stays until dismissed and the
	 * date is not used.
	 */
	private void confirmBirthDate() {
		
		Calendar cal = Calendar.getInstance();
		
		birthDate = dobScreen.getDate();
		cal.setTime(birthDate);
		
		if ( isPast(birthDate)){
			
			showConfirmation( (cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR) ));

		} else {
			
			Alert alert = new Alert("Please try again", "Your date must be in the past.", null, AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			display.setCurrent(alert);

		}
		
	}
	
	/**
	 * Only chartCanvas settings are changed here; chartType and the start date must be set by the
	 * caller before this is called.
	 */
	public final void showChartFor(int type, long days) {
		
		
		chartCanvas.setShowDashes(false);
		chartCanvas.setDaysAlive(days);
		chartCanvas.setViewMode(type);
		
		showInstructions();
		
	}
	
	public final void showInstructions() {
		
		// the first time, show the instructions over the chart:
		
		if (showInstructionsFlag) {
			
			// The alert is shown first and the chart canvas becomes current when the alert ends.
			display.setCurrent(instructionsAlert, chartCanvas);
			
			if(showInstructionsFlag) {
				
				// After the first showing the timeout drops to 2000 ms, the flag is cleared, and
				// the record store entry is saved so later launches skip it too.
				instructionsAlert.setTimeout(2000);
				showInstructionsFlag = false;
				
				try {
					
					RecordStoreUtil.saveBoolean(true, "seen_ctnrls");
					
				} catch(Exception e) {
					
					e.printStackTrace();
				
				}

			}
			
		} else {
			
			display.setCurrent(chartCanvas);
			
		}
		
	}
	
	public final void showPowerDays() {
		
		// Uses now as last refreshed; for example, with now 10,000 days after birthDate, the chart
		// and the power days list both get 10,000.
		daysSinceBirth = daysBetween(now, birthDate);
		
		chartCanvas.setDaysAlive(daysSinceBirth);
		
		// Choices are filled only when the power days screen reports it is ready.
		if (powerDaysScreen.ready) {
			
			powerDaysScreen.populateChoices(daysSinceBirth);
			
		}
		
		display.setCurrent(powerDaysScreen);
		
	}
	
	public final void showConfirmation(String date) {
		
		// The first call adds the prompt text; later calls delete only the old date item, so the
		// form always holds the prompt and one date.
		if (confirmIndex < 0) {
			
			confirmForm.append("Please ensure Date of Birth is accurate:   ");
			
		} else {
			
			confirmForm.delete(confirmIndex);
			
		}
		
		// The index returned by append is kept so the next call can replace this item.
		confirmIndex = confirmForm.append(date);
		
		display.setCurrent(confirmForm);
		
	} 
	
	public final void showAdvice(String output) {
		
		// The text goes to the advice panel before it is made current.
		adviceScreen.setText(output, 3);
		display.setCurrent(adviceScreen);
		
	}
	
	/**
	 * Handles the commands of all screens.
	 */

	public final void commandAction(Command c, Displayable d) {

		// Exit is checked before the screen so it works from any screen that carries it; after
		// that, handling is chosen first by the screen d and then by the command.
		if (c == exitCommand) {
			
			destroyApp(true);
			
		} else if (d == dobScreen) {
			
			// In initial mode only Save is handled; it leads to confirmBirthDate and then to
			// confirmForm.
			if (dobMode == modeInitial) {
				
				if (c == saveCommand) {
					
					confirmBirthDate();
					
				}
				
			} else if (dobMode == modeMatch) {
				
				// In match mode the chosen date is a partner's, so it goes to the match result
				// screen and not into birthDate.
				if (c == backCommand) {
				
					display.setCurrent(mainMenu);
					return;
				
				}
				
				if (c == continueCommand) {
	
					dateSource = sourceDateEntry;
					matchResultScreen.setMessage("");
					matchResultScreen.setDate( dobScreen.getDate() );
					matchResultScreen.start();
					display.setCurrent(matchResultScreen);
				
				}
				
			}
			
		} else if (d == confirmForm) {
				
			// Back returns to the date screen to pick again; Confirm saves birthDate, which
			// confirmBirthDate has already set.
			if (c == backCommand) {
				
				display.setCurrent(dobScreen);
				return;
				
			} else if (c == confirmCommand) {
				
					BirthDateStore.saveBirthDate(birthDate);
					
					display.setCurrent(mainMenu);
					
				}
		
		} else if (d == mainMenu) {
			
				// Items are identified by their label text, not by index.
				if (c == List.SELECT_COMMAND || c == selectCommand) { 
					
					int index = ((List) d).getSelectedIndex();
					
					String s = ((List) d).getString(index);
					
					if (s.equals(biorhythmLabel)) {
						
						display.setCurrent(bioMenu);
						
					} else if (s.equals(loveMatchLabel)) {
						
						showLoveForm();
						
					} else if (s.equals(celebMatchLabel)) {
						
						display.setCurrent(celebGenderMenu);
						
					} else if (s.equals(loveScannerLabel)) {
						
						display.setCurrent(frameCanvas);
						
					} else if (s.equals(nameCheckerLabel)) {
						
						display.setCurrent(nameCheckerForm);

					} else if (s.equals(askGuruLabel)) {
						
						guruScreen.ask();
						display.setCurrent(guruScreen);
						
					} else if (s.equals(aboutLabel)) {
						
						display.setCurrent(aboutAlert);
						
					} else if(s.equals(helpLabel)) {
						
						helpScreen.show();
						
					} else if (s.equals(exitLabel)) {
						
						destroyApp(true);
						
					}
					
				}
				
			} else if (d == bioMenu) {
				
				if (c == backCommand) {
					
					display.setCurrent(mainMenu);
					return;
				
				}
				
				if (c == List.SELECT_COMMAND || c == selectCommand) {
					
					int index = ((List) d).getSelectedIndex();
					String s = ((List) d).getString(index);
					 								
					// Cleared so that Back on the chart returns to the bio menu rather than the
					// power days screen.
					fromPowerDays = false;
					
					// Each chart starts three days before now (259,200,000 ms is 3 × 86,400,000)
					// and gets the days since birth minus two; for example, 10,000 days alive
					// gives 9,998.
					if (s.equals(combinedLabel)) {
						
						chartCanvas.chartType = 3;
						chartCanvas.setSelectedDate(0L);
						
						now = new Date();
						
						chartCanvas.setStartDate(now.getTime() - 259200000);
						showChartFor(0, daysBetween(now, birthDate) - 2);
						
						
					} else if (s.equals(intellectualLabel)) {
						
						chartCanvas.chartType = 0;
						chartCanvas.setSelectedDate(0L);
						
						now = new Date();

						chartCanvas.setStartDate(now.getTime() - 259200000);
						showChartFor(0, daysBetween(now, birthDate) - 2);
						
					} else if (s.equals(physicalLabel)) {
						
						chartCanvas.chartType = 1;
						chartCanvas.setSelectedDate(0L);
						
						now = new Date();

						chartCanvas.setStartDate(now.getTime() - 259200000);
						showChartFor(0, daysBetween(now, birthDate) - 2);
						
					} else if (s.equals(emotionalLabel)) {
						
						chartCanvas.chartType = 2;
						chartCanvas.setSelectedDate(0L);
						
						now = new Date();
						
						chartCanvas.setStartDate(now.getTime() - 259200000);
						showChartFor(0, daysBetween(now, birthDate) - 2);
						
					} else if (s.equals(powerDaysLabel)) {
						
						showPowerDays();
						
					}
					
				}
				
			} else if (d == splashScreen) {
				
				if (c == continueCommand) {
					
					// Same change as onCanvasDone makes for the splash screen: show loading,
					// switch to the load step, and rerun run() on a new thread.
					display.setCurrent(loadingScreen);
					state = stateLoad;

					new Thread(this).start();
					
				}
				
			} else if (d == chartCanvas) {
				
				if (c == backCommand) {
					
					// fromPowerDays records which screen opened the chart, so Back returns there.
					if(fromPowerDays) {
						
						display.setCurrent(powerDaysScreen);
						
					} else {
						
						display.setCurrent(bioMenu);
						
					}
					
				}
				
			} else if (d == loveForm) {
				
				if( c == backCommand) {
					
					display.setCurrent(mainMenu);
					return;
					
				}
				
				if(c == continueCommand) {
					
					// Switches the date screen into match mode, replacing Save with Continue and
					// Back; the header changes to a generic birth-date prompt.
					dobMode = modeMatch;
					dobScreen.setHeader("Select Date of Birth");

					dobScreen.removeCommand(saveCommand);
					dobScreen.addCommand(continueCommand);
					dobScreen.addCommand(backCommand);
					
					display.setCurrent(dobScreen);
					
				}
				
			} else if (d == matchResultScreen) {
				
				if (c == backCommand) {
					
					// dateSource is set by whichever screen opened the match result, so Back
					// returns to that screen.
					if (dateSource == sourceCeleb) {
					
						display.setCurrent(celebList);
						
					} else {
					
						display.setCurrent(dobScreen);
						
					}
					
				}
				
			} else if (d == celebGenderMenu) {
				
				if (c == backCommand) {
					
					display.setCurrent(mainMenu);
					return;
					
				}
				
				if (c == List.SELECT_COMMAND || c == selectCommand) {
					
					// Index 0 is "Men" and index 1 "Women", the order they were appended in run().
					if (celebGenderMenu.getSelectedIndex() == 0) {
						
						// men
						
						state = stateMen;
						
					} else {
						
						state = stateWomen;
						
					}
					
					// The loading screen covers the file read, and run() makes the celebrity list
					// current when it is done.
					display.setCurrent(loadingScreen);  
					
					new Thread(this).start();
					
				}
				
			} else if (d == celebList) {
				
				if (c == backCommand) {
					
					display.setCurrent(celebGenderMenu);
					return;
					
				}			
				
				if (c == List.SELECT_COMMAND || c == selectCommand) {
					
					int index = celebList.getSelectedIndex();
					String name = celebList.getString(index);
					
					// This local variable hides the birthDate field, so picking a celebrity leaves
					// the user's own stored date unchanged.
					Date birthDate = (Date) celebBirthDates.elementAt(index);
					
					Calendar cal = Calendar.getInstance();
					cal.setTime(birthDate);
					
					dateSource = sourceCeleb;
					// For example, a celebrity born 15 March 1970 shows as "Name - 15/3/1970",
					// since months are printed one-based.
					String msg = name + " - " + (cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR) ) + "";
					
					matchResultScreen.setMessage(msg);
					matchResultScreen.setDate(birthDate);
					matchResultScreen.start();
					
					display.setCurrent(matchResultScreen);
					
				}
				
			} else if (d == loveScanScreen) {
				
				if (c == backCommand) {
					
					// The scan is cancelled before leaving so it does not keep running behind the
					// menu.
					loveScanScreen.cancel();
					
					display.setCurrent(mainMenu);
					
				}
				
			} else if (d == frameCanvas) {
				
				if (c == backCommand) {
					
					display.setCurrent(mainMenu);
					
				}
				else if (c == continueCommand) {
					
					display.setCurrent(loveScanScreen);
					
				}
				
			} else if (d == adviceScreen) {
				
				if (c == backCommand) {
					
					display.setCurrent(mainMenu);
					
				}
				
			} else if (d == nameCheckerForm) {
				
				if(c == backCommand) {
					
					display.setCurrent(mainMenu);
					
				} else if(c == continueCommand) {
					
					// Names are trimmed before use; each name's number from Numerology.nameNumber
					// is used as an index into Numerology.meanings.
					String name1 = name1Field.getString().trim();
					String name2 = name2Field.getString().trim();
					
					System.out.println(name1 + " = (" + Numerology.nameNumber(name1) + ") " + Numerology.meanings[Numerology.nameNumber(name1)]);
					System.out.println(name2 + " = (" + Numerology.nameNumber(name2) + ") " + Numerology.meanings[Numerology.nameNumber(name2)]);
				
					// The result text lists each name above its meaning, with a blank line between
					// the two.
					nameResultScreen.setText(
							name1 + "\n" +
							Numerology.meanings[Numerology.nameNumber(name1)] + "\n\n" +
							name2 + "\n" + 
							Numerology.meanings[Numerology.nameNumber(name2)], 3);
					
					display.setCurrent(nameResultScreen);
					
				}
				
			} else if(d == nameResultScreen) {
				
				if(c == backCommand) {
					
					display.setCurrent(nameCheckerForm);
					
				}
				
			} else if(d == guruScreen) {
				
				if (c == backCommand) {
					
					display.setCurrent(mainMenu);
					
				}
				
			} else if(d == powerDaysScreen) {
				
				// for the view powerdays screen:	
				
				if(c == backCommand) {
					
					display.setCurrent(mainMenu);
					
				} else if(c == viewChartCommand) {
					
					// find which day:
					
					int index = powerDaysScreen.dayChoices.getSelectedIndex();
					// The selected row index is used directly into powerDates, so the choices and
					// the array must stay in the same order.
					Date date = powerDaysScreen.powerDates[index];
					
					// The chart starts three days before the chosen power day and marks that day
					// as selected, using the combined chart type 3.
					chartCanvas.setStartDate(date.getTime() - 259200000); // backdate three days!
					chartCanvas.setSelectedDate(date.getTime());
					
					chartCanvas.chartType = 3;
					
					// Set so that Back on the chart returns here; the day count is measured up to
					// the chosen date, minus two as in the bio menu.
					fromPowerDays = true;
					showChartFor(0, daysBetween(date, birthDate) - 2);
					
									
				}
				
			}
		
	}
	
	/**
	 * Read by the chart's Back handling; set true from the power days screen and false from the
	 * bio menu.
	 */
	public boolean fromPowerDays = false;  // true when the chart was opened from the power days screen
	
	/**
	 * Called by a sprite screen when it has finished.
	 */
			
	public final void onCanvasDone(Canvas canvas) {
		
		// Called by a sprite screen that was given this MIDlet through setMatchmaker; the splash
		// moves on to loading and the frame moves on to the love scan, the same as their Continue
		// commands.
		if (canvas == splashScreen) {
			
			// go on loading
			
			display.setCurrent(loadingScreen);
			state = stateLoad;
		
			new Thread(this).start();
			
		} else if (canvas == frameCanvas) {
			
			display.setCurrent(loveScanScreen);
			
		}
		
	}
	
	/**
	 * Lets other screens return to the main menu without reaching the display themselves.
	 */
	public final void showMainMenu() {
		
		display.setCurrent(mainMenu);
		
	}

}
