/*
 * Keeps up to three description entries, one per index 1 to 3, in a lazily created single instance
 * shared by every caller. addDescription builds a new entry flagged 'I', stores it in its slot and
 * attaches it to the given object; setDescription and the two flag setters then act on whatever
 * entries the slots currently hold.
 */
package obvatia.conversion;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;

public class LanguageHelper
{
	private DescriptionObject do1 = null;
	private DescriptionObject do2 = null;
	private DescriptionObject do3 = null;
	private static LanguageHelper langHelper;

	public static LanguageHelper getInstance()
	{
		if (langHelper == null)
		{
			return langHelper = new LanguageHelper();
		}
		else
		{
			return langHelper;
		}
	}

	public void addDescription(int index, Language lang, PersistentObjectDesc obj, String description)
	{
		DescriptionObject doObj = new DescriptionObject();
		doObj.setLanguage(lang);
		doObj.setDescription(description);
		doObj.setDbFlag('I');

		// An index other than 1, 2 or 3 throws here, before obj.addDescription runs, so the object
		// gets no entry.
		switch (index)
		{
			case 1 :
				{
					do1 = doObj;
					break;
				}
			case 2 :
				{
					do2 = doObj;
					break;
				}
			case 3 :
				{
					do3 = doObj;
					break;
				}
			default:
			{
				throw new IllegalArgumentException("Parameter index out of range");
			}
		}

		obj.addDescription(doObj);
	}

	public void setDescription(int index, String description)
	{
		// For an index whose slot was never filled, doObj is null and the next line throws
		// NullPointerException.
		DescriptionObject doObj = getDescriptionObject(index);
		doObj.setDescription(description);
	}

	public void setAllForUpdate()
	{
		if (do1 != null)
		{
			do1.setDbFlag('U');
		}

		if (do2 != null)
		{
			do2.setDbFlag('U');
		}

		if (do3 != null)
		{
			do3.setDbFlag('U');
		}
	}

	public void setAllForInsert()
	{
		if (do1 != null)
		{
			do1.setDbFlag('I');
		}

		if (do2 != null)
		{
			do2.setDbFlag('I');
		}

		if (do3 != null)
		{
			do3.setDbFlag('I');
		}
	}

	private DescriptionObject getDescriptionObject(int index)
	{
		DescriptionObject doObj = null;

		switch (index)
		{
			case 1 :
				{
					doObj = do1;
					break;
				}
			case 2 :
				{
					doObj = do2;
					break;
				}
			case 3 :
				{
					doObj = do3;
					break;
				}
			default:
			{
				throw new IllegalArgumentException("Parameter index out of range");
			}
		}

		return doObj;
	}
}
