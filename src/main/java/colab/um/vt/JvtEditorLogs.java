package colab.um.vt;

import colab.um.draw.JdFigure;
import colab.um.draw.JdFlow;
import colab.um.draw.JdFlowCtr;
import colab.um.draw.JdObject;
import colab.um.draw.JdRelation;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmSpecTime;

import java.util.Hashtable;

/**
 * Logs actions through the editor.
 * It implements method to send generic log events and events related to
 * System Dynamics model manipulation
 */
public class JvtEditorLogs 
{
	
	public final static int LOG_RUN_MODEL = 0;
	public final static int LOG_ON_STEP_RUN = 1;
	public final static int LOG_STOP_MODEL = 2;
	public final static int LOG_RESET_MODEL = 3;
	public final static int LOG_OPEN_MODEL = 4;
	public final static int LOG_DELETE_OBJECT = 5;
	public final static int LOG_ADD_OBJECT = 6;
	public final static int LOG_CHANGE_SPEC = 7;
	
	private JvtEditor ed; // Reference to the editor
	
	public JvtEditorLogs(JvtEditor aEditor)
	{
		ed = aEditor;
	}
	
	/**
	 * Sends a log event with parameters specified in a Hashtable
	 * @param name Log event name
	 * @param h Parameters for the event
	 */
	public void sendLogEvent(String name, Hashtable h)
	{
		ed.sendLogEvent(name, h);
	}
	
	/**
	 * Sends a log event specified by an integer. Specific data if needed can be send within the event
	 * @param eventType Event type. The constants in this class can be used.
	 * @param data Event data. May be null if the event does not contain data.
	 */
	public void sendLogEvent(int eventType, Object data)
	{
		if ((!JvtEditor.SEND_LOGS) || (!ed.isLeader())) return; 
		
		switch (eventType)
		{
			case LOG_RUN_MODEL: sendLogEventRunModel(); break;
			case LOG_ON_STEP_RUN: sendLogEventOneStepRun(); break;
			case LOG_STOP_MODEL: sendLogEventStopModel(); break;
			case LOG_RESET_MODEL: sendLogEventResetModel(); break;
			case LOG_OPEN_MODEL: sendLogEventSelectOpenModel(); break;
			case LOG_DELETE_OBJECT: sendLogEventDeleteObject((JdObject)data); break;
			case LOG_ADD_OBJECT: sendLogEventAddObject((JdObject)data); break;
			case LOG_CHANGE_SPEC: sendLogEventChangeSpec((String)data); break;
		} 
		
	}
	
	/**
	 * Sends a log event specified by an integer
	 * @param eventType Event type. Use constants defined in this class
	 */
	public void sendLogEvent(int eventType)
	{
		sendLogEvent(eventType, null);
	}
	
	/**
	 * Sends a 'RunModel' log event. Should be used whenever a user starts a model simulation
	 */
	private void sendLogEventRunModel()
	{
		// Add the current model
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null)
		{
			String xml = m.getXML("", true);
			
			Hashtable h = new Hashtable();
			h.put("name", m.getSymbol());
			h.put("xml", xml);
			
			sendLogEvent("RunModel", h);
		}
	}
	
	/**
	 * Sends a 'OneStepRun' log event. Should be used whenever a model is run step by step
	 */
	private void sendLogEventOneStepRun()
	{
		// Add the current model
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null)
		{
			String xml = m.getXML("", true);
			
			Hashtable h = new Hashtable();
			h.put("name", m.getSymbol());
			h.put("xml", xml);
			
			sendLogEvent("OneStepRun", h);
		}
	}
	
	/**
	 * Sends a 'StopModel' log event whenever a model simulation is stopped
	 */
	private void sendLogEventStopModel()
	{
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null)
		{
			Hashtable h = new Hashtable();
			h.put("name", m.getSymbol());
			
			sendLogEvent("StopModel", h);
		}
	}

	/**
	 * Sends a 'ResetModel' log event whenever a model simulation is reseted
	 */
	private void sendLogEventResetModel()
	{
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null)
		{
			Hashtable h = new Hashtable();
			h.put("name", m.getSymbol());
			
			sendLogEvent("ResetModel", h);
		}
	}

	/**
	 * Sends  a 'SelectOpenModel' log event whenever a model is opened
	 */
	private void sendLogEventSelectOpenModel()
	{
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null)
		{
			Hashtable h = new Hashtable();
			h.put("name", m.getSymbol());
			
			JxmSpecTime t = m.getSpecTime();
			if (t != null)
			{
				h.put("method", t.getMethod());
				h.put("start", String.valueOf(t.getStart()));
				h.put("stop", String.valueOf(t.getStop()));
				h.put("step", String.valueOf(t.getStep()));
			}
			
			sendLogEvent("SelectOpenModel", h);
		}
	}
	
	/**
	 * Sends a log event related to the deletion of an object
	 * @param o Object that has been deleted
	 */
	private void sendLogEventDeleteObject(JdObject o)
	{
		if (o == null) return;
		
		String eventName = null;
		Hashtable h = new Hashtable();
		
		// Common info
		h.put("name", o.getLabel());
		
		switch (o.getType())
		{
			case 1:
				eventName = "DeleteStock";
				break;
			case 2:
				eventName = "DeleteAuxiliary";
				break;
			case 3:
				eventName = "DeleteConstant";
				break;
			case 4:
				eventName = "DeleteDataset";
				break;
			case 5: 
				eventName = "DeleteRelation";
				
				// Add extra information
				JdFigure fa = ((JdRelation)o).getFigure1();
				if (fa != null)
				{
					if (fa.isObject()) h.put("startObject", ((JdObject)fa).getLabel());
				}
				
				JdFigure fb = ((JdRelation)o).getFigure2();
				if (fb != null)
				{
					if (fb.isObject()) h.put("endObject", ((JdObject)fb).getLabel());
					else
						if (fb.isFlowCtr()) h.put("endObject", ((JdFlowCtr)fb).getParent().getLabel());
				}

				break;
			case 6: 
				eventName = "DeleteFlow";
				
				// Add extra information
				JdFigure f1 = ((JdFlow)o).getFigure1();
				if ((f1 != null) && (f1.isObject())) h.put("startObject", ((JdObject)f1).getLabel());
				
				JdFigure f2 = ((JdFlow)o).getFigure2();
				if ((f2 != null) && (f2.isObject())) h.put("endObject", ((JdObject)f2).getLabel());

				break;
		}
		
		if (eventName == null) return;
		
		// Add the current model
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null)
		{
			String xml = m.getXML("", true);
			h.put("xml", xml);
		}
		
		sendLogEvent(eventName, h);
	}

	/**
	 * Sends a log event related to the addition of an object
	 * @param o Object that has been added
	 */
	private void sendLogEventAddObject(JdObject o)
	{
		if (o == null) return;
		
		String eventName = null;
		Hashtable h = new Hashtable();
		
		// Common info
		h.put("name", o.getLabel());
		
		switch (o.getType())
		{
			case 1:
				eventName = "AddStock";
				break;
			case 2:
				eventName = "AddAuxiliary";
				break;
			case 3:
				eventName = "AddConstant";
				break;
			case 4:
				eventName = "AddDataset";
				break;
			case 5: 
				eventName = "AddRelation";
				
				// Add extra information
				JdFigure fa = ((JdRelation)o).getFigure1();
				if (fa != null)
				{
					if (fa.isObject()) h.put("startObject", ((JdObject)fa).getLabel());
				}
				
				JdFigure fb = ((JdRelation)o).getFigure2();
				if (fb != null)
				{
					if (fb.isObject()) h.put("endObject", ((JdObject)fb).getLabel());
					else
						if (fb.isFlowCtr()) h.put("endObject", ((JdFlowCtr)fb).getParent().getLabel());
				}

				break;
			case 6: 
				eventName = "AddFlow";
				
				// Add extra information
				JdFigure f1 = ((JdFlow)o).getFigure1();
				if ((f1 != null) && (f1.isObject())) h.put("startObject", ((JdObject)f1).getLabel());
				
				JdFigure f2 = ((JdFlow)o).getFigure2();
				if ((f2 != null) && (f2.isObject())) h.put("endObject", ((JdObject)f2).getLabel());

				break;
		}
		
		if (eventName == null) return;
		
		// Add the current model
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null)
		{
			String xml = m.getXML("", true);
			h.put("xml", xml);
		}
		
		sendLogEvent(eventName, h);
	}
	
	/**
	 * Sends a log event related to the edition of an object
	 * @param name Name of the object that was modified
	 */
	private void sendLogEventChangeSpec(String name)
	{
		Hashtable h = new Hashtable();
		h.put("name", name);
		
		// Add the current model
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null)
		{
			String xml = m.getXML("", true);
			h.put("xml", xml);
		}
				
		sendLogEvent("ChangeSpec", h);
	}
	
}
