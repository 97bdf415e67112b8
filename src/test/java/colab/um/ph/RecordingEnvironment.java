package colab.um.ph;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;

import java.util.Hashtable;
import java.util.Vector;

/** The Environment a phenomenon test gives to run(): keeps what reaches setVector and the phEvent info messages. */
class RecordingEnvironment extends Environment {
  /**
   * One Hashtable per setVector call, in the order they arrive.
   */
  final Vector vectors = new Vector();
  final Vector infos = new Vector();

  RecordingEnvironment(long phenomenonId) {
    super(phenomenonId);
  }

  public void setVector(Hashtable h) {
    vectors.add(h);
  }

  public void sendEvent(ColabTool tool, ColabEvent e) {
    // Only the phMessage value is kept; an event without one adds null.
    infos.add(e.values.get("phMessage"));
  }
}
