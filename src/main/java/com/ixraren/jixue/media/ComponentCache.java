package com.ixraren.jixue.media;

import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.CityData;
import com.ixraren.jixue.model.CollegeData;
import com.ixraren.jixue.model.GradeData;
import com.ixraren.jixue.model.HotWordsData;
import com.ixraren.jixue.model.PayData;
import com.ixraren.jixue.model.PriceData;
import com.ixraren.jixue.model.QuestionData;
import com.ixraren.jixue.model.SubjectList;
import com.ixraren.jixue.model.TeachTypeData;
import com.ixraren.jixue.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Parsed component data keyed by component name. It is backed by FileStore files and versioned by
 * the md5 values sent to the server.
 */
public class ComponentCache
{
  private static final int PRICE = 0;
  /**
   * Shares value 0 with PRICE, so it cannot serve as a separate switch case.
   */
  private static final int DEFAULT_TYPE = 0;
  private static final int CITY = 1;
  private static final int GRADE = 2;
  private static final int SUBJECT = 3;
  private static final int COLLEGE = 4;
  private static final int TEACH_TYPE = 5;
  private static final int TEACHER_TYPE = 6;
  private static final int PAY = 7;
  private static final int QUESTION=8;
  private static final int HOT_WORDS=9;

  private static ComponentCache instance = null;
  private HashMap<String, Object> cache;
  private HashMap<String, String> md5Map;
  private HashMap<String, Integer> typeIndex;

  private ComponentCache()
  {
    this.cache = new HashMap();
    this.md5Map = new HashMap();
    this.typeIndex = new HashMap();
    // The full version tracks ten components, otherwise only city, grade, college and subject.
    // typeIndex decides which names get can parse and checkUpdates refreshes.
    if(TupoApplication.isFullVersion){
	    // Stays empty until a stored or asset file supplies an md5.
	    this.md5Map.put("price", "");
    	this.md5Map.put("city", "");
    	this.md5Map.put("grade", "");
    	this.md5Map.put("subject", "");
    	this.md5Map.put("college", "");
    	this.md5Map.put("teach_type", "");
    	this.md5Map.put("teacher_type", "");
    	this.md5Map.put("pay", "");
    	this.md5Map.put("question", "");
    	this.md5Map.put("hot_words", "");
    	
	    this.typeIndex.put("price",PRICE);
	    this.typeIndex.put("city",CITY);
	    this.typeIndex.put("grade",GRADE);
	    this.typeIndex.put("subject",SUBJECT);
	    this.typeIndex.put("college",COLLEGE);
	    this.typeIndex.put("teach_type",TEACH_TYPE);
	    this.typeIndex.put("teacher_type",TEACHER_TYPE);
	    this.typeIndex.put("pay",PAY);
	    this.typeIndex.put("question",QUESTION);
	    this.typeIndex.put("hot_words",HOT_WORDS);
	    
    }else{
    	this.md5Map.put("city", "");
    	this.md5Map.put("grade", "");
    	this.md5Map.put("college", "");
    	this.md5Map.put("subject", "");
   
    	this.typeIndex.put("city",CITY);
	    this.typeIndex.put("grade",GRADE);
	    this.typeIndex.put("college",COLLEGE);
	    this.typeIndex.put("subject",SUBJECT);
    }
    
  }

  public static ComponentCache getInstance()
  {
    if (instance == null)
      synchronized (ComponentCache.class)
      {
        if (instance == null)
          instance = new ComponentCache();
      }
    return instance;
  }

  /**
   * The next getInstance builds a fresh object with an empty cache and md5 values. Holders of the
   * old instance keep it.
   */
  public static void reset()
  {
    instance = null;
  }

  /**
   * Replaces whatever get would otherwise load from file for this key.
   */
  public void put(String paramString, Object paramObject)
  {
    this.cache.put(paramString, paramObject);
  }

  /**
   * On a miss, reads the file, parses its "data" string by component type, and caches the result.
   */
  public synchronized Object get(String paramString)
  {
    Object localObject = this.cache.get(paramString);
    if (localObject == null)
    {
      try
      {
        String str = FileStore.getInstance().readFile(paramString);
        str = new JSONObject(str).getString("data");
        // A name missing from typeIndex unboxes null and throws. That is caught below and leaves
        // null.
        switch (typeIndex.get(paramString))
        { 
          case PRICE:
            localObject = PriceData.parse(str);
            break;
          case CITY:
            localObject = CityData.parseData(str);
            break;
          case GRADE:
            localObject = GradeData.parseData(str);
            break;
          case SUBJECT:
            localObject = SubjectList.parse(str);
            break;
          case COLLEGE:
            localObject = CollegeData.parse(str);
            break;
          case TEACH_TYPE:
            localObject = TeachTypeData.parse(str);
            break;
          // teacher_type uses the teach_type parser, so both must share one format.
          case TEACHER_TYPE:
            localObject = TeachTypeData.parse(str);
            break;
          case PAY:
            localObject = PayData.parse(str);
            break;
          case QUESTION:
        	localObject = QuestionData.parse(str);
        	break;
          case HOT_WORDS:
        	localObject = HotWordsData.parse(str);
        	break;
          default:
            break;
          }
      }
      catch (Exception localException)
      {
        if (TupoApplication.debug)
          localException.printStackTrace();
      }
      // A failed load stores null, which counts as a miss, so the next get retries the file.
      this.cache.put(paramString, localObject);
    }
    return localObject;
  }

  /**
   * Throws if "detail" is missing. Files written here do not replace objects already cached; those
   * stay until reset.
   */
  public void updateDetails(String paramString)
    throws Exception
  {
    JSONObject localJSONObject1 = new JSONObject(paramString).getJSONObject("detail");
    Iterator<String> localIterator = localJSONObject1.keys();
    while (localIterator.hasNext())
    {
      String str = localIterator.next();
      // Skips any key that is not a single file name. "city" passes, while "a/b", "a\\b", "..",
      // "." and "" are skipped.
      if (!isPlainFileName(str))
        continue;
      JSONObject localJSONObject2 = localJSONObject1.getJSONObject(str);
      // Any other status leaves both the file and its md5 untouched.
      if (localJSONObject2.getInt("status") == 1)
      {
        // The md5 is recorded before the write. If the write fails, the map still holds the new
        // md5 while the file is gone.
        storeMd5(str, localJSONObject2);
        FileStore.getInstance().writeFile(str, localJSONObject2.toString());
      }
    }
  }

  // a component is copied from the assets when it is missing or its stored file has no md5
  public void checkUpdates()
  {
    // Walks typeIndex, so only the components of the current version are checked.
    Iterator<Map.Entry<String, Integer>> localIterator = this.typeIndex.entrySet().iterator();
    while (localIterator.hasNext())
    {
      String str1 = localIterator.next().getKey();
      // A stored file that carries an md5 is kept, and isUpToDate records that md5 as a side
      // effect.
      if (FileStore.getInstance().fileExists(str1) && isUpToDate(str1))
        continue;
      // Falls back to the bundled asset. It is written only if it carries an md5, so an asset
      // without one is never copied.
      String str2 = FileUtil.readAssetFile("components/" + str1);
      if (recordMd5(str1, str2))
        FileStore.getInstance().writeFile(str1, str2);
    }
  }

  private static boolean isPlainFileName(String paramString)
  {
    return (paramString.length() > 0) && (!paramString.equals(".")) && (!paramString.equals(".."))
        && (paramString.indexOf('\\') < 0) && new File(paramString).getName().equals(paramString);
  }

  private boolean isUpToDate(String paramString)
  {
    // A missing file reads as "" and fails to parse, so the result is false.
    return recordMd5(paramString, FileStore.getInstance().readFile(paramString));
  }

  private boolean recordMd5(String paramString1, String paramString2)
  {
    boolean bool = false;
    try
    {
      bool = storeMd5(paramString1, new JSONObject(paramString2));
      return bool;
    }
    catch (Exception localException)
    {
      if (TupoApplication.debug)
        localException.printStackTrace();
    }
    return bool;
  }

  private boolean storeMd5(String paramString, JSONObject paramJSONObject)
  {
    boolean bool = false;
    try
    {
      // A missing "md5" key throws, returns false and keeps the previous value.
      this.md5Map.put(paramString, paramJSONObject.getString("md5"));
      bool = true;
      return bool;
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  /**
   * md5 values are appended without encoding. With empty md5 values the short version ends
   * "...check_update&city=&grade=&college=&subject=&", including the trailing "&".
   */
  public String buildUpdateUrl()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("http://www.app-service.example/api/v1.1/component?action=check_update");
    localStringBuilder.append("&");
    if(TupoApplication.isFullVersion){
	    localStringBuilder.append("teach_type");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("teach_type"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("teacher_type");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("teacher_type"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("subject");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("subject"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("city");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("city"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("price");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("price"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("college");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("college"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("grade");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("grade"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("pay");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("pay"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("question");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("question"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("hot_words");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("hot_words"));
    }else{
    	localStringBuilder.append("city");
    	localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("city"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("grade");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("grade"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("college");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("college"));
	    localStringBuilder.append("&");
	    localStringBuilder.append("subject");
	    localStringBuilder.append("=");
	    localStringBuilder.append(this.md5Map.get("subject"));
	    localStringBuilder.append("&");
    }

    return localStringBuilder.toString();
  }

  /**
   * Sets the text only for "不限" (shown as empty) and the four listed municipalities, then returns
   * true. Any other value leaves the view untouched and returns false.
   */
  public static boolean setCityText(String paramString, TextView paramTextView)
  {
    boolean bool = true;
    if (paramString.equals("不限"))
      paramTextView.setText("");
    else if ((paramString.equals("北京")) || (paramString.equals("天津")) || (paramString.equals("上海")) || (paramString.equals("重庆")))
      paramTextView.setText(paramString);
    else
      bool = false;
    return bool;
  }
}
