package colab.utwente.vt.reporteditor;

/**
 * Class ReporterConstants contains specific constants for the Reporter
 * document editor.
 */
public class ReporterConstants {
  public static final String documentChanged =            "documentChanged";


  public static final String changeType  =                "changeType";
  public static final String offset  =                    "offset";
  public static final String length  =                    "length";
  public static final String text  =                      "text";
  /** The title of an element */
  public static final String title  =                     "title";
  /** The sub elements of an element */
  public static final String elements  =                  "elements";
  /** A nested StructureChangeDetails tree in case of structure change*/
  public static final String structureChanges  =          "structureChanges";


  public static final String sourceStatus =               "sourceStatus";
  public static final String status =                     "status";
  public static final String sourceText =                 "sourceText";


    // private constructor, prevent instances
  private ReporterConstants() {
  }

}
