/*
 * Keeps named JSON components as parsed objects in memory, backed by files that FileStore keeps
 * under its data path. TupoApplication.isFullVersion is read when the singleton is built and fixes
 * the set: ten names in the full version, four otherwise, each with a parser type code and an md5
 * slot. checkUpdates copies bundled assets over files that are missing or lack an md5.
 * buildUpdateUrl reports the known md5 values, and updateDetails writes the components the server
 * marks with status 1. get parses a file's data field on first request and memoizes the result.
 */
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

public class ComponentCache
{
  private static final int PRICE = 0;
  /**
   * Shares the value 0 with PRICE and is no case label, so code 0 always selects the price parser.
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
  /**
   * get treats a stored null like a missing entry, so a failed parse is retried on the next call.
   */
  private HashMap<String, Object> cache;
  /**
   * Starts with an empty string per name, so buildUpdateUrl has a value for every component before
   * any file is read.
   */
  private HashMap<String, String> md5Map;
  /**
   * Defines the component set: checkUpdates walks its keys and get switches on its values.
   */
  private HashMap<String, Integer> typeIndex;

  private ComponentCache()
  {
    this.cache = new HashMap();
    this.md5Map = new HashMap();
    this.typeIndex = new HashMap();
    if(TupoApplication.isFullVersion){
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
   * The next getInstance builds a fresh instance, re-reading isFullVersion and dropping parsed
   * objects and md5 values.
   */
  public static void reset()
  {
    instance = null;
  }

  public void put(String name, Object value)
  {
    this.cache.put(name, value);
  }

  public synchronized Object get(String componentName)
  {
    Object parsed = this.cache.get(componentName);
    if (parsed == null)
    {
      try
      {
        // A failed read yields an empty string, whose JSON parse throws. A name missing from
        // typeIndex throws when its null code is unboxed. Either way the result stays null.
        String json = FileStore.getInstance().readFile(componentName);
        json = new JSONObject(json).getString("data");
        switch (typeIndex.get(componentName))
        { 
          case PRICE:
            parsed = PriceData.parse(json);
            break;
          case CITY:
            parsed = CityData.parseData(json);
            break;
          case GRADE:
            parsed = GradeData.parseData(json);
            break;
          case SUBJECT:
            parsed = SubjectList.parse(json);
            break;
          case COLLEGE:
            parsed = CollegeData.parse(json);
            break;
          case TEACH_TYPE:
            parsed = TeachTypeData.parse(json);
            break;
          // teacher_type reuses the TeachTypeData parser.
          case TEACHER_TYPE:
            parsed = TeachTypeData.parse(json);
            break;
          case PAY:
            parsed = PayData.parse(json);
            break;
          case QUESTION:
        	parsed = QuestionData.parse(json);
        	break;
          case HOT_WORDS:
        	parsed = HotWordsData.parse(json);
        	break;
          default:
            break;
          }
      }
      catch (Exception e)
      {
        if (TupoApplication.debug)
          e.printStackTrace();
      }
      this.cache.put(componentName, parsed);
    }
    return parsed;
  }

  /**
   * Expects a detail object keyed by component name. Each entry with status 1 is written whole to
   * its file, and its md5 is recorded if present; entries with any other status are skipped. Names
   * need not be in typeIndex, and objects already cached are not reparsed.
   */
  public void updateDetails(String json)
    throws Exception
  {
    JSONObject detail = new JSONObject(json).getJSONObject("detail");
    Iterator<String> names = detail.keys();
    while (names.hasNext())
    {
      String name = names.next();
      // Skips keys that are not a single plain file name, such as ../x or a/b.
      if (!isPlainFileName(name))
        continue;
      JSONObject component = detail.getJSONObject(name);
      if (component.getInt("status") == 1)
      {
        storeMd5(name, component);
        FileStore.getInstance().writeFile(name, component.toString());
      }
    }
  }

  // a component is copied from the assets when it is missing or its stored file has no md5
  public void checkUpdates()
  {
    Iterator<Map.Entry<String, Integer>> entries = this.typeIndex.entrySet().iterator();
    while (entries.hasNext())
    {
      String name = entries.next().getKey();
      // isUpToDate also loads the file's md5 into md5Map, so a file that is kept still reports its
      // md5 in the update URL.
      if (FileStore.getInstance().fileExists(name) && isUpToDate(name))
        continue;
      String asset = FileUtil.readAssetFile("components/" + name);
      // The asset is written only when it parses and carries an md5; otherwise the file is left as
      // it was.
      if (recordMd5(name, asset))
        FileStore.getInstance().writeFile(name, asset);
    }
  }

  /**
   * File.getName returns the last path segment, so a/b yields b and is rejected. Empty names, .
   * and .., and any backslash are rejected explicitly.
   */
  private static boolean isPlainFileName(String name)
  {
    return (name.length() > 0) && (!name.equals(".")) && (!name.equals(".."))
        && (name.indexOf('\\') < 0) && new File(name).getName().equals(name);
  }

  /**
   * True when the stored file parses and has an md5 field; the value is not compared with
   * anything.
   */
  private boolean isUpToDate(String name)
  {
    return recordMd5(name, FileStore.getInstance().readFile(name));
  }

  /**
   * Returns false for text that is not a JSON object, including an empty string.
   */
  private boolean recordMd5(String name, String json)
  {
    boolean stored = false;
    try
    {
      stored = storeMd5(name, new JSONObject(json));
      return stored;
    }
    catch (Exception e)
    {
      if (TupoApplication.debug)
        e.printStackTrace();
    }
    return stored;
  }

  /**
   * A component without an md5 string returns false and keeps the previous entry.
   */
  private boolean storeMd5(String name, JSONObject component)
  {
    boolean stored = false;
    try
    {
      this.md5Map.put(name, component.getString("md5"));
      stored = true;
      return stored;
    }
    catch (Exception e)
    {
    }
    return stored;
  }

  /**
   * Values are appended as stored. In the four-component version, with no md5 yet loaded, the
   * query after check_update is &city=&grade=&college=&subject=&, ending in &. The full version
   * ends with the hot_words value.
   */
  public String buildUpdateUrl()
  {
    StringBuilder url = new StringBuilder();
    url.append("http://www.app-service.example/api/v1.1/component?action=check_update");
    url.append("&");
    if(TupoApplication.isFullVersion){
	    url.append("teach_type");
	    url.append("=");
	    url.append(this.md5Map.get("teach_type"));
	    url.append("&");
	    url.append("teacher_type");
	    url.append("=");
	    url.append(this.md5Map.get("teacher_type"));
	    url.append("&");
	    url.append("subject");
	    url.append("=");
	    url.append(this.md5Map.get("subject"));
	    url.append("&");
	    url.append("city");
	    url.append("=");
	    url.append(this.md5Map.get("city"));
	    url.append("&");
	    url.append("price");
	    url.append("=");
	    url.append(this.md5Map.get("price"));
	    url.append("&");
	    url.append("college");
	    url.append("=");
	    url.append(this.md5Map.get("college"));
	    url.append("&");
	    url.append("grade");
	    url.append("=");
	    url.append(this.md5Map.get("grade"));
	    url.append("&");
	    url.append("pay");
	    url.append("=");
	    url.append(this.md5Map.get("pay"));
	    url.append("&");
	    url.append("question");
	    url.append("=");
	    url.append(this.md5Map.get("question"));
	    url.append("&");
	    url.append("hot_words");
	    url.append("=");
	    url.append(this.md5Map.get("hot_words"));
    }else{
    	url.append("city");
    	url.append("=");
	    url.append(this.md5Map.get("city"));
	    url.append("&");
	    url.append("grade");
	    url.append("=");
	    url.append(this.md5Map.get("grade"));
	    url.append("&");
	    url.append("college");
	    url.append("=");
	    url.append(this.md5Map.get("college"));
	    url.append("&");
	    url.append("subject");
	    url.append("=");
	    url.append(this.md5Map.get("subject"));
	    url.append("&");
    }

    return url.toString();
  }

  /**
   * Clears the view for the first literal and shows the four listed city names as they are. For
   * any other value it returns false and leaves the view untouched; a null city throws.
   */
  public static boolean setCityText(String city, TextView textView)
  {
    boolean bool = true;
    if (city.equals("不限"))
      textView.setText("");
    else if ((city.equals("北京")) || (city.equals("天津")) || (city.equals("上海")) || (city.equals("重庆")))
      textView.setText(city);
    else
      bool = false;
    return bool;
  }
}
