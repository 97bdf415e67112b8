/*
 * Checks that a phenomenon context built from the XML of two variables, wrapped in
 * phenomenonContext, descriptor and variables elements, is read back to the same variable names in
 * the same order, both from a file and from a string, and that a document with a different root
 * element reads as null.
 */
package colab.um.xml.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import colab.um.xml.types.JxtVariable;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JxpPhenomenonContextTest {

  /**
   * TemporaryFolder gives the test its own directory and removes it afterwards, so the written
   * file does not outlast the run.
   */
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
    // The writer is closed before reading so that the whole text is in the file when readFileXML
    // opens it.
    w.close();

    // a file of the store, or the working database's context that JvtMeteoDb keeps in memory
    assertEquals(Arrays.asList(new String[] {"date", "temperature"}),
        JxpPhenomenonContext.readFileXML(file.getAbsolutePath()).getVariableNames());
    assertEquals(Arrays.asList(new String[] {"date", "temperature"}), JxpPhenomenonContext.readStringXML(xml).getVariableNames());

    // A root other than phenomenonContext gives null, not an empty context.
    assertNull(JxpPhenomenonContext.readStringXML("<model><variables/></model>"));
  }
}
