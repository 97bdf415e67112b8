package colab.utwente.vt.pocketmoney;

import java.util.ArrayList;

/** This class calculates the count of whole and half financial values to display and sends these orders to the MultiShowCount-like class, which implement ShowCount.*/
public class MultiShowCountStackController {

	private ArrayList showCounts = new ArrayList();

	private int count = -1;



	public MultiShowCountStackController() {
	}

	
	public void addShowCount(ShowCount showCount){
		if (!showCounts.contains(showCount)){
			showCounts.add(showCount);
		}
	}
	
	
	public void removeShowcounts(ShowCount showCount){
		if (showCounts.contains(showCount)){
			showCounts.remove(showCount);
		}
	}
	
	

	
	public void setCount(int count) {
		
      if (this.count != count) {

		this.count = count;

		boolean negative = (count < 0);

		ShowCount showCount = null;


		int countToBePlaced = (count < 0) ? -count : count;

		int countForShowCount = 0;

		for (int i=0; i<showCounts.size(); i++){
			showCount = (ShowCount)showCounts.get(i);
			
			// Set negative on the show count.
			showCount.setNegative(negative);
			
			// Calculate how much items can be put in this showCount.
			if (countToBePlaced <= showCount.getMaxCount()) { // Will this one be the last one to deal with?
				countForShowCount = countToBePlaced;
			} else {
				countForShowCount = showCount.getMaxCount(); // No, we'll have to fill the max
			}

			// Only if there is need for it (because countForShowCount has changed), set it on the showCount
			if (showCount.getCount() != countForShowCount){
				showCount.setCount(countForShowCount);
			}

			// Subtract the dealed count from the total.
			countToBePlaced -= countForShowCount;

		}

      }
	} // setCount(..)




	public int getCount()
	{
		return this.count;
	}


}
