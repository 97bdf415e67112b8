package colab.utwente.vt.pocketmoney;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ValueSetSliderSpinner extends ValueDisplayBase implements ChangeListener {

	private final Dimension spinnerDimension = new Dimension(55,25);

	private JLabel jLabel = new JLabel();

	private BorderLayout borderLayout = new BorderLayout();

	private JSlider jSlider = new JSlider();
	private JSpinner jSpinner;

	private SpinnerNumberModel spinnerModel;

	private ArrayList changeListeners = new ArrayList();
	
	private ChangeEvent changeEvent;

    private boolean handlingUserChange = false;

	public ValueSetSliderSpinner() {
	        this("title", -10.0, 25.0, 0.5, "test", "0.0");
	}
	
	
	public ValueSetSliderSpinner( String title, double min, double max, double step, String unit, String format) {

	  super(title, min, max, step, unit, format);
		
		try {
			
			changeEvent = new ChangeEvent(this);
			
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	

	private void jbInit() throws Exception {

		this.jLabel.setText(labelText);
		this.jLabel.setFont(this.labelFont);

		this.spinnerModel = new SpinnerNumberModel(this.max, this.min, this.max, this.step); // initial value, minimum, maximum, step
	  this.jSpinner = new JSpinner(this.spinnerModel);
	  JSpinner.NumberEditor numberEditor = new JSpinner.NumberEditor(this.jSpinner, this.format);
		this.jSpinner.setEditor(numberEditor);
		this.jSpinner.setPreferredSize(spinnerDimension);
		
		this.jSlider.setMinimum(0);
		this.jSlider.setMaximum(this.maxBarValue);

		this.setValue(this.value);

		this.jSpinner.addChangeListener(this);
		this.jSlider.addChangeListener(this);

		this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0,2,0,2))); // top, left, bottom, right
		this.setLayout(borderLayout);
		this.add(jLabel, BorderLayout.NORTH);
		this.add(jSpinner, BorderLayout.EAST);
		this.add(jSlider, BorderLayout.CENTER);
	}
	
	
	public void addChangeListener(ChangeListener changeListener){
		if (!this.changeListeners.contains(changeListener)){
			this.changeListeners.add(changeListener);
		}
	}
	
	
	public void removeChangeListener(ChangeListener changeListener){
		if (this.changeListeners.contains(changeListener)){
			this.changeListeners.remove(changeListener);
		}
	}
	
	
	private void sendChangeEvent(){
		for (int i=0; i<this.changeListeners.size(); i++){
			ChangeListener changeListener = (ChangeListener)this.changeListeners.get(i);
			changeListener.stateChanged(this.changeEvent);
		}
	}
	

    public void setValue(double newValue){
    	super.setValue(newValue);
    	
    	// Set the slider value:
    	this.setSliderValue(newValue);

    	// Set the spinner value:
    	this.setSpinnerValue(newValue);
    }
    
    
    
	protected void setSliderValue(double newValue){

    this.jSlider.setValue(realToBarValue(newValue));

 	}


    protected void setSpinnerValue(double newValue){
		
    	this.jSpinner.setValue(new Double(newValue)); // Autoboxing not allowed with Java 1.4
    	
    } // setSpinnerValue()





    public double XXgetValue(){
      // Reads the value directly from the spinner.
       Double d = (Double)this.jSpinner.getValue(); // Autoboxing not allowed with Java 1.4
       return d.doubleValue();
    }


    protected double getSliderValue(){
		
    	double newValue = barToRealValue(this.jSlider.getValue());
    	
    	return newValue;
    	
    }
    
    
    protected double getSpinnerValue(){
		
       Double d = (Double)this.jSpinner.getValue(); // Autoboxing not allowed with Java 1.4
       double newValue = d.doubleValue();
       
    	
    	return newValue;
    	
    }
    
    
    
    
    public void setEnabled(boolean enabled){
    	this.jSlider.setEnabled(enabled);
    	this.jSpinner.setEnabled(enabled);
    	
    	super.setEnabled(enabled);
    }

  
    
    /**
	 * Called when the spinner's or slider's value changes.
	 * @param e ChangeEvent
	 */
	public void stateChanged(ChangeEvent e) {
		if (this.handlingUserChange)
			return;

        this.handlingUserChange = true;

		// Get new value:
        double newValue = this.getValue();

		if (e.getSource() == this.jSlider){
			// User changed slider.
			newValue = this.getSliderValue();
			
			// Update collected value in spinner.
			// Set the spinner value:
			this.setSpinnerValue(newValue);
			
		}else if (e.getSource() == this.spinnerModel){
			// User changed Spinner Number Model.
			newValue = this.getSpinnerValue();
			
			// Update collected value in slider.
			// Set the slider value:
			this.setSliderValue(newValue);

        }else if (e.getSource() == this.jSpinner){
			// User changed Spinner.
			newValue = this.getSpinnerValue();

			// Update collected value in slider.
			// Set the slider value:
			this.setSliderValue(newValue);
        
        }else{
			// Unknown source.
			System.out.println("Unknown source "+e.getSource());
		}
		

		// Only store the value and notify listeners when it actually differs from the stored value:
		if (Math.abs(newValue - this.getValue()) > this.step/10){
            super.setValue(newValue);
            sendChangeEvent();
        }


        this.handlingUserChange = false;
		
	}

} // class ValueSetSliderSpinner
