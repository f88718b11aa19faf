/*
 * Persists the birth date as one long of milliseconds in a record store through RecordStoreUtil;
 * loadBirthDate returns null and saveBirthDate prints the error if storage fails.
 */
import java.util.Date;

public final class BirthDateStore
{
	public static boolean hasBirthDate()
  {
    if( RecordStoreUtil.storeExists( "Biorhythyms" ) ) return true;
		return false;
  }
  
  public static Date loadBirthDate()
  {
  	Date bDay = null;
  	try
  	{
	  	long birthDate = RecordStoreUtil.readLong(RecordStoreUtil.loadRecord( "Biorhythyms" ));
	  	bDay = new Date(birthDate);
	  }catch(Exception e){e.printStackTrace();}
	  return bDay;
  }
  
  public static void saveBirthDate(Date birthDate)
  {
  	try
  	{
  		RecordStoreUtil.saveLong( birthDate.getTime(), "Biorhythyms" );
  	}catch(Exception e){e.printStackTrace();}
  }


}
