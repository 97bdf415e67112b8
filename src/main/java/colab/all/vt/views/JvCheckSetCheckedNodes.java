/*
 * Callback that receives the full map of variable names to checked states.
 */
package colab.all.vt.views;

import java.util.Hashtable;

public interface JvCheckSetCheckedNodes {
	public void setCheckedNodes(Hashtable h);
}
