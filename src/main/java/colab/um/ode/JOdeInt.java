/*
 * Advances a set of ODE variables one time step by fixed-step Euler, midpoint RK2 or classic RK4,
 * or by adaptive Runge-Kutta-Fehlberg 4(5). Derivative and algebraic expressions are evaluated
 * through the shared JParserExpr, whose named variables the stage loops overwrite before each
 * evaluation, so callers must not rely on parser values across a step. Each method reads and
 * writes each variable's tmp value and only updates type-2 entries; type-0 entries are only offset
 * in the parser. For RKF, stepTime is adapted between calls and getNewStepTime reports the step
 * actually taken.
 */
package colab.um.ode;

import colab.um.parser.JParserException;
import colab.um.parser.JParserExpr;

public class JOdeInt {
	/**
	 * Method codes passed to the constructor; step switches on them, and any other value makes
	 * step do nothing.
	 */
	public final static int EULER = 0;
	public final static int RK2 = 1;
	public final static int RK4 = 2;
	public final static int RKF45 = 3;
	
	private JParserExpr parser;
	private double stepTime;
	private int method = EULER;
	private JOdeVar []ev;
	private int evn = 0;
	/**
	 * Stage increments (derivative times stepTime) indexed like ev and reused every step; only
	 * type-2 slots are written. Y5 and Y6 hold the RKF fourth- and fifth-order estimates.
	 */
	private double [] K1, K2, K3, K4, K5, K6, Y5, Y6;
	/**
	 * Step-size control constants used only by the RKF path.
	 */
	private final static double SAFETY = 0.84;
	private final static double STEP_FACTOR = 1.e3;
	private final static double ERRTOL = 1.e-6;
	private final static double ERRREL = 1.e-3;
	private final static double MAXSTEPS = 64.;
	
	/**
	 * Step length the latest RKF call actually used; only rkf_step sets it, so it stays 0 for the
	 * fixed-step methods.
	 */
	private double newStepTime;
	private double stopTime;
	private double hmax, hmin;
	
	public JOdeInt(JOdeVar evar[], JParserExpr parser, 
				   int method, double stepTime, double stopTime) {
		this.ev = evar;
		this.parser = parser;
		this.method = method;
		this.stepTime = stepTime;
		// Adaptive steps are bounded to a factor of 1000 either side of the initial step, e.g.
		// 0.01 gives hmin 1e-5 and hmax 10; setStepTime does not move these bounds.
		hmax = stepTime * STEP_FACTOR;
		hmin = stepTime / STEP_FACTOR;
		this.stopTime = stopTime;
		evn = ev.length;
		K1 = new double[evn];
		K2 = new double[evn];
		K3 = new double[evn];
		K4 = new double[evn];
		K5 = new double[evn];
		K6 = new double[evn];
		Y5 = new double[evn];
		Y6 = new double[evn];
	}
	
	public void setStepTime(double t) {
		this.stepTime = t;
	}
	
	public double getStepTime() {
		return stepTime;
	}
	
	public double getNewStepTime() {
		return newStepTime;
	}
	
	/*********************** Integrations method
	 */
	public void step(double currentTime) throws JParserException {
	  switch(method) {
	    case EULER: euler_step();
	                break;
	    case RK2:   rk2_step();
	                break;
	    case RK4:   rk4_step();
	                break;
	    case RKF45: rkf_step(currentTime, 0);
	                break;
	  }
	}
	
	// variable types: 0 is shifted by the time step, 2 is integrated from its derivative expression
	private void euler_step() throws JParserException {
	  double y, t;
		String aExpr;
	  for (int i=0;i<evn;i++) {
	    // The derivative is evaluated with whatever values the parser currently holds, with no
	    // reload from tmp values first.
	    if (ev[i].getType() == 2) {
	      y = ev[i].getValueTmp();
	      aExpr = ev[i].getExpr();
	      t = y + stepTime * parser.evaluate(aExpr);
	      ev[i].setValueTmp(t);
	    }
	  }
	}
	
	// evaluates the dependent variables first, then the scaled derivatives
	private void setValuesK(double K[]) throws JParserException {
	  double t;
	  // This pass runs in array order, so a type-1, 3 or 4 entry can use one set earlier in the
	  // same pass, and the derivatives evaluated below see all of them.
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	      case 1:
	      case 3:
	      case 4:
	                t = parser.evaluate(ev[i].getExpr());
	                parser.setVar(ev[i].getName(), t);
	    }
	  }
	  for (int i=0;i<evn;i++) {
	    if (ev[i].getType() == 2) {
	      // Scaling by stepTime turns the slope into an increment, so the stages add K terms
	      // directly.
	      K[i] = (parser.evaluate(ev[i].getExpr())) * stepTime;
	    }
	  }
	}
	
	private void rk2_step() throws JParserException {
	  double y, t;
	  // Loads start-of-step time and state into the parser so K1 is the slope at the start.
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	    	  case 0:
	    	  case 2:
	    		  y = ev[i].getValueTmp();
	    		  parser.setVar(ev[i].getName(), y);
	    		  break;
	      }
	  }
	  setValuesK(K1);
	  
	  // Midpoint stage: time shifted by h/2 and states by K1/2; the slope there (K2) makes the
	  // full update below.
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	      case 0:
					y = ev[i].getValueTmp() + stepTime * 0.5;
	        parser.setVar(ev[i].getName(), y);
					break;
	      case 2:
					y = ev[i].getValueTmp() + 0.5 * K1[i];
	        parser.setVar(ev[i].getName(), y);
					break;
	    }
	  }
	  setValuesK(K2);
	  
	  for (int i=0;i<evn;i++) {
	    if (ev[i].getType() == 2) {
	      t = ev[i].getValueTmp() + K2[i];
	      ev[i].setValueTmp(t);
	    }
	  }
	}

	private void rk4_step() throws JParserException {
	  double y, t;
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	    	  case 0:
	    	  case 2:
	    		  y = ev[i].getValueTmp();
	    		  parser.setVar(ev[i].getName(), y);
	    		  break;
	      }
	  }
	  setValuesK(K1);
	  
	  // Second RK4 stage at the midpoint using K1; the next loop repeats it with K2, then a full
	  // step with K3.
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	      case 0:
					y = ev[i].getValueTmp() + 0.5 * stepTime;
	        parser.setVar(ev[i].getName(), y);
					break;
	      case 2:
					y = ev[i].getValueTmp() + 0.5 * K1[i];
	        parser.setVar(ev[i].getName(), y);
					break;
	    }
	  }
	  setValuesK(K2);
	  
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	      case 0:
					y = ev[i].getValueTmp() + 0.5 * stepTime;
	        parser.setVar(ev[i].getName(), y);
					break;
	      case 2:
					y = ev[i].getValueTmp() + 0.5 * K2[i];
	        parser.setVar(ev[i].getName(), y);
					break;
	    }
	  }
	  setValuesK(K3);
	  
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	      case 0:
	        y = ev[i].getValueTmp() + stepTime;
	        parser.setVar(ev[i].getName(), y);
		    break;
	      case 2:
		    y = ev[i].getValueTmp() + K3[i];
		    parser.setVar(ev[i].getName(), y);
		    break;
	    }
	  }
	  setValuesK(K4);
	  
	  for (int i=0;i<evn;i++) {
	    if (ev[i].getType() == 2) {
	      // Classic weights 1,2,2,1 over 6, e.g. K = 0.1,0.2,0.2,0.3 adds 0.2.
	      t = ev[i].getValueTmp() +
	          (K1[i] + 2. * K2[i] + 2. * K3[i] + K4[i]) / 6.;
	      ev[i].setValueTmp(t);
	    }
	  }
	}
	
	private double computeStepTime(double chi, double h) {
		// A zero error ratio (for instance with no type-2 variables) leaves the step unchanged.
		if (chi == 0.) return h;
		// Example: chi = 16e-6 gives 0.84*(1/16)^0.25 = 0.42, shrinking h; growth is capped at 4x
		// and shrinkage at 0.1x.
		double val = SAFETY * Math.pow(ERRTOL / chi, .25);
		if (val < .1) h *= 0.1;
		else if (val > 4.) h *= 4.;
		else h *= val;
		
		if (h > hmax) return hmax;
		if (h < hmin) return hmin;
		return h;
	}
	
	private void computeSolution() {
		for (int i=0; i<evn;i++) {
			if (ev[i].getType() == 2) {
				// Same fourth-order combination as Y5, recomputed from the stored K values.
				double t = ev[i].getValueTmp() + 
					25./216. * K1[i] + 1408./2565. * K3[i] +
					2197./4104. * K4[i] - K5[i]/5.;
				ev[i].setValueTmp(t);
			} 
		}
	}
	
	private void checkLastTime(double currentTime) {
		// Example: currentTime 9.95, stepTime 0.1, stopTime 10 sets stepTime to 0.05.
		if (currentTime+stepTime >= stopTime) {
			stepTime = Math.abs(stopTime - currentTime);
		}
	}

	private void rkf_step(double currentTime, int nStep) throws JParserException {
	  double y, t;
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	    	  case 0:
	    	  case 2:
	    		  y = ev[i].getValueTmp();
	    		  parser.setVar(ev[i].getName(), y);
	    		  break;
	      }
	  }
	  setValuesK(K1);
	  
	  // Stage time offsets are 1/4, 3/8, 12/13, 1 and 1/2 of the step, each paired with its
	  // Fehlberg state combination.
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	      case 0:
					y = ev[i].getValueTmp() + 0.25 * stepTime;
	        parser.setVar(ev[i].getName(), y);
					break;
	      case 2:
					y = ev[i].getValueTmp() + 0.25 * K1[i];
	        parser.setVar(ev[i].getName(), y);
					break;
	    }
	  }
	  setValuesK(K2);
	  
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	      case 0:
					y = ev[i].getValueTmp() + 3./8. * stepTime;
	        parser.setVar(ev[i].getName(), y);
					break;
	      case 2:
					y = ev[i].getValueTmp() + 3./32. * K1[i] + 9./32 * K2[i];
	        parser.setVar(ev[i].getName(), y);
					break;
	    }
	  }
	  setValuesK(K3);
	  
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	      case 0:
        	y = ev[i].getValueTmp() + 12./13. * stepTime;
	        parser.setVar(ev[i].getName(), y);
		    break;
	      case 2:
		    y = ev[i].getValueTmp() + 1932./2197. * K1[i] -
		      7200./2197. * K2[i] + 7296./2197. * K3[i];
		    parser.setVar(ev[i].getName(), y);
		    break;
	    }
	  }
	  setValuesK(K4);
	  
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	      case 0:
	        y = ev[i].getValueTmp() + stepTime;
	        parser.setVar(ev[i].getName(), y);
		    break;
	      case 2:
		    y = ev[i].getValueTmp() + 439./216. * K1[i] -
		      8. * K2[i] + 3680./513. * K3[i] - 845./4104. * K4[i];
		    parser.setVar(ev[i].getName(), y);
		    break;
	    }
	  }
	  setValuesK(K5);
	  
	  for (int i=0;i<evn;i++) {
	    switch(ev[i].getType()) {
	      case 0:
	      	y = ev[i].getValueTmp() + .5 * stepTime;
	        parser.setVar(ev[i].getName(), y);
		    break;
	      case 2:
		    y = ev[i].getValueTmp() - 8./27. * K1[i] + 2. * K2[i] 
		      - 3544./2565 * K3[i] + 1859./4104. * K4[i] - 11./40. * K5[i];
		    parser.setVar(ev[i].getName(), y);
		    break;
	    }
	  }
	  setValuesK(K6);
	  
	  double err=0., tol=0., errMax=0.;
	  for (int i=0;i<evn;i++) {
	    if (ev[i].getType() == 2) {
	      // Y5 is the fourth-order result that gets committed; Y6 is fifth-order and only serves
	      // the error estimate below.
	      Y5[i] = ev[i].getValueTmp() + 
	        25./216. * K1[i] + 1408./2565. * K3[i] + 2197./4104. * K4[i] - K5[i]/5.;
	      Y6[i] = ev[i].getValueTmp() +
	        16./135. * K1[i] + 6656./12825. * K3[i] + 28561./56430. * K4[i] -
	        9./50. * K5[i] + 2./55. * K6[i];
	      
	      // local error
	      err = Math.abs(Y6[i] - Y5[i]);
	      // error tolerance
	      tol = Math.abs(Y5[i]) * ERRREL + ERRTOL;
	      if (tol !=0.) errMax = Math.max(errMax, err/tol);
	    }
	  }
	  
	  // After more than 64 retries the fourth-order result is accepted as is and the step set to
	  // hmin; this branch falls through to the method end.
	  if (nStep > MAXSTEPS) {
	  	computeSolution();  // any solution
	    newStepTime = hmin;
	    stepTime = hmin;
	  } else
	  if(errMax < ERRTOL) {
	  	computeSolution();
	    newStepTime = stepTime;
	    stepTime = computeStepTime(errMax, stepTime);
	  	checkLastTime(currentTime);
	    return;
	  } else {
	    newStepTime = stepTime;
	    stepTime = computeStepTime(errMax, stepTime);
	    // redo calculation with new stepTime
	    if (stepTime == hmin || stepTime == hmax) {
	    	computeSolution();
	    	checkLastTime(currentTime);
	    	return;
	    }
	  	// Calls valueToTmp on every variable and reloads the parser from getValue so the retry
	  	// starts from the same state.
	  	for (int i=0;i<evn;i++) {
		    ev[i].valueToTmp();
		    parser.setVar(ev[i].getName(), ev[i].getValue());
		}
	    checkLastTime(currentTime);
	    // Retries with the shrunk step; nStep counts retries against MAXSTEPS.
	    rkf_step(currentTime, nStep+1);
	    return;
	  }
	}
}
