/**
 * Class that calculates sine waves quickly.
 */

public final class SineTable {

    /** quarter sine wave in 100 steps, scaled to 0..1000 */
    private static final int[] SINE_TABLE;

    static {
        // Exactly 100 entries, indexes 0..99, matching the clamp in sine().
        SINE_TABLE = new int[] {
            0,16,31,47,63,78,94,110,125,141,156,172,187,203,218,233,249,264,279,
            290,309,324,339,353,368,383,397,412,426,440,454,468,482,495,509,522,
            536,549,562,575,588,600,613,625,637,649,661,673,685,696,707,718,729,
            740,750,760,771,780,790,800,809,818,827,836,844,853,861,869,876,884,
            891,898,905,911,918,924,930,935,941,946,951,956,960,965,969,972,976,
            979,982,985,988,990,992,994,996,997,998,999,1000,1000
        };
    }


    /**
     * Method calculates the sine wave value for a certain degree/time
     * @param    total        Total amount/width of the sine length
     * @param     value        Current (time) value on the length of the sine
     * @return    The sin wave value for this degree
     */
    public static int sine(int total, int value){
        // The result lies in -100..100 (table value / 10). total must be at least 1, or the modulo
        // by total1 >> 2 divides by zero.
        int val;
        // 100 values span a quarter sine wave. A negative value is mapped
        // to the same value shifted by half a period, which gives sin(-x)
        if(value < 0) value = (value * -1) + total/2;

      // value * 100 overflows an int above 21474836; the long overload keeps v1 in range.
      int v1 = value * 100;
        int total1 = total * 100;
        // position within the current quadrant, scaled to 0..99
        val = (v1 % (total1 >> 2)*99*4)/total1;

      // guard against indexes outside the table
    if ( val > 99 ) val = 99;
      if ( val < 0 ) val = 0;
        // calculate which quadrant we're in
        switch ((v1 % total1) / (total1 >> 2)) {
        // With total 400: value 50 gives val 49 in quadrant 0, so 696 / 10 = 69. Value 100 gives
        // val 0 in quadrant 1, so SINE_TABLE[99] / 10 = 100.
        case 0:
            return SINE_TABLE[val]/10;
        case 1:
            return SINE_TABLE[99-val]/10;
        case 2:
            return -1*SINE_TABLE[val]/10;
        default:
          return  -1*SINE_TABLE[99-val]/10;
        }
    }

    /** Long parameter */
    public static int sine(int total, long value){
        int val;
        // 100 values span a quarter sine wave. A negative value is mapped
        // to the same value shifted by half a period, which gives sin(-x)
        if(value < 0) value = (value * -1L) + (total >> 1);

        // The product is computed in long, so large time values do not overflow before the modulo.
        long v1 = value * 100L;
        int total1 = total * 100;
        // position within the current quadrant, scaled to 0..99
        val = (int)(v1 % (total1 >> 2))*99*4/total1;

        // guard against indexes outside the table
      if ( val > 99 ) val = 99;
      if ( val < 0 ) val = 0;
        // calculate which quadrant we're in
        switch ( (int)((v1 % total1) / (total1 >> 2)) ) {
        case 0:
            return SINE_TABLE[val] /10;
        case 1:
            return SINE_TABLE[99-val] /10;
        case 2:
            return -1*SINE_TABLE[val] /10;
        default:
          return  -1*SINE_TABLE[99-val]/10;
        }
    }

 
}
