package colab.um.xml.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import colab.um.xml.types.JxtVariable;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JxpPhenomenonContextTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Written as JvtMeteoDb.xmlCreatePhenomenonContext writes it, read as Broker.getVariables reads it. */
  @Test
  public void readsTheVariablesWrittenByTheTools() throws Exception {
    JxtVariable date = new JxtVariable();
    date.setSymbol("date");
    date.setType("date");
    date.setVisible(false);
    JxtVariable temp = new JxtVariable();
    temp.setSymbol("temperature");
    temp.setUnit("C");
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<phenomenonContext xmlns=\"http://www.modelling-lab.example/xml\">\n"
        + "<descriptor>\n\t<symbol>JphMeteoDb</symbol>\n</descriptor>\n<variables>\n"
        + "\t<variable>\n" + date.getXML("\t\t") + "\t</variable>\n"
        + "\t<variable>\n" + temp.getXML("\t\t") + "\t</variable>\n"
        + "</variables>\n</phenomenonContext>\n";
    File file = tmp.newFile("JphMeteoDb.xml");
    FileWriter w = new FileWriter(file);
    w.write(xml);
    w.close();

    JxpPhenomenonContext pc = JxpPhenomenonContext.readFileXML(file.getAbsolutePath());
    assertEquals(Arrays.asList(new String[] {"date", "temperature"}), pc.getVariableNames());
    JxtVariable d = (JxtVariable) pc.getVariables().get("date");
    assertEquals("date", d.getType());
    assertFalse(d.getVisible());
    JxtVariable t = (JxtVariable) JxpPhenomenonContext.readStringXML(xml).getVariables().get("temperature");
    assertEquals("C", t.getUnit());
    assertEquals("double", t.getType());

    assertNull(JxpPhenomenonContext.readStringXML("<model><variables/></model>"));
  }
}
