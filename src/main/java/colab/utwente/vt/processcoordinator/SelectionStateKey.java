/*
 * Map key built from a type and key pair, so selection states with the same pair compare equal
 * whatever their ids.
 */
package colab.utwente.vt.processcoordinator;

public class SelectionStateKey
{
  private String type;
  private String key;

  public SelectionStateKey (String type, String key)
  {
    // Rejecting nulls here lets hashCode and equals use both fields without checks.
    if ((type == null) || (key == null)) {
      throw new IllegalArgumentException("type and/or key may not be null");
    }
    this.type = type;
    this.key = key;
  }

  SelectionStateKey(SelectionState selectionState)
  {
    this(selectionState.getType(), selectionState.getKey());
  }

  public int hashCode()
  {
    // The sum ignores order, so ("a","b") and ("b","a") hash alike, but equals still tells them
    // apart.
    return type.hashCode()+key.hashCode();
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof SelectionStateKey) {
      SelectionStateKey selectionStateKey = (SelectionStateKey) obj;
      return type.equals(selectionStateKey.type) && key.equals(selectionStateKey.key);
    } else {
      return false;
    }
  }
}
