/*
 * Tests the meteo database phenomenon against a loaded database. setUp creates the phenomenon with
 * id 3 and runs it in a RecordingEnvironment. select then builds the same parameter table a tool
 * sends and calls performAction("select"). Each successful query delivers one Hashtable, mapping
 * each requested column to its list of string values, through setVector, together with one info
 * message. A failure delivers no table, only the error message.
 */
package colab.um.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import colab.um.tools.JResources;
import colab.um.tools.JTools;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Needs MariaDB on localhost loaded with store/meteodb.sql (README, .ci/run). */
public class JphMeteoDbTest {

  private final RecordingEnvironment env = new RecordingEnvironment(3L);
  private JphMeteoDb ph;

  @Before
  public void setUp() {
    // appresources is static, so the resources the first test loads serve every later one.
    if (JTools.appresources == null) new JTools("colab.resources.JColabApp", "colab.resources.JColabSys");
    ph = new JphMeteoDb(3L, "JphMeteoDb");
    ph.run(env, "");
  }

  /** The parameters JvtMeteoDb.doCommandVT sends on Select. */
  private void select(String source, String table, String vars, String from, String to) {
    Hashtable params = new Hashtable();
    params.put("source", source);
    params.put("table", table);
    // The column list is sent as a Vector of names, split on commas.
    params.put("variables", new Vector(Arrays.asList(vars.split(","))));
    params.put("from_date", from);
    params.put("to_date", to);
    ph.performAction("select", params);
  }

  @Test
  public void selectsTheRangeFromEachSource() {
    select("MySQL", "enschede", "temperature,humidity", "2006-01-03", "2006-01-05");
    select("MSAccess", "valladolid", "sample_date,pressure", "2006-01-13", "2006-01-14");
    assertEquals(2, env.vectors.size());
    Hashtable h = (Hashtable) env.vectors.elementAt(0);
    assertEquals(Arrays.asList("0.1", "3.1", "0.7"), h.get("temperature"));
    assertEquals(Arrays.asList("88", "82", "86"), h.get("humidity"));
    h = (Hashtable) env.vectors.elementAt(1);
    // Both end dates appear in the result, so the date range is inclusive.
    assertEquals(Arrays.asList("2006-01-13", "2006-01-14"), h.get("sample_date"));
    assertEquals(Arrays.asList("1029.9", "1014.4"), h.get("pressure"));
    assertEquals(Arrays.asList("access to remote database done.", "access to remote database done."), env.infos);
  }

  @Test
  public void wrongColumnOrStoppedServerGivesTheErrorMessage() {
    // snowfall is not a column of the table, so the query fails.
    select("MySQL", "enschede", "snowfall", "2006-01-01", "2006-01-14");
    JResources sys = JTools.sysresources;
    // Every key ending in _URL gets port 1 in place of 3306, so the second source cannot connect.
    // The finally block restores the static resources so later tests are unaffected.
    JTools.sysresources = new JResources("colab.resources.JColabSys") {
      public String getResourceString(String key) {
        String s = super.getResourceString(key);
        return key.endsWith("_URL") ? s.replace(":3306/", ":1/") : s;
      }
    };
    try {
      select("MSAccess", "valladolid", "pressure", "2006-01-01", "2006-01-14");
    } finally {
      JTools.sysresources = sys;
    }
    // Neither query delivered values, and both failures report the same message.
    assertTrue(env.vectors.isEmpty());
    assertEquals(Arrays.asList("error connecting to remote database !", "error connecting to remote database !"),
        env.infos);
  }
}
