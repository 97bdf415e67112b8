package colab.utwente.vt.pocketmoney;

import colab.um.tools.JTools;
import colab.utwente.vt.utils.ImageTools;
import colab.utwente.vt.utils.JImagePanel;

import colab.all.tools.XYLayout.XYConstraints;
import colab.all.tools.XYLayout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class JPocketMoneyGraphicPanel extends JPanel {
	private BorderLayout borderLayout1 = new BorderLayout();
	private JImagePanel background = new JImagePanel();
	private ImageIcon backgroundImage;
	private ImageIcon personGreyImage;
	private ImageIcon personBlackImage;
	private JCoinStack incomeStack = new JCoinStack();
	private JCoinStack moneyStack1 = new JCoinStack();
	private JCoinStack moneyStack2 = new JCoinStack();
	private JCoinStack moneyStack3 = new JCoinStack();
	private JCoinStack moneyStack4 = new JCoinStack();
	private JCoinStack moneyStack5 = new JCoinStack();
	private JCoinStack moneyStack6 = new JCoinStack();
	private JCoinStack spendingStack1 = new JCoinStack();
	private JCoinStack spendingStack2 = new JCoinStack();
	private JCoinStack spendingStack3 = new JCoinStack();
	private JCoinStack spendingStack4 = new JCoinStack();
	private JCoinStack spendingStack5 = new JCoinStack();
	private JCoinStack spendingStack6 = new JCoinStack();
	private JCoinStack spendingStack7 = new JCoinStack();
	private JCoinStack spendingStack8 = new JCoinStack();
	private JStripeDisplay goingOutDisplay1 = new JStripeDisplay();
	private JStripeDisplay goingOutDisplay2 = new JStripeDisplay();
	private JStripeDisplay goingOutDisplay3 = new JStripeDisplay();
	private JStripeDisplay goingOutDisplay4 = new JStripeDisplay();
	private JStripeDisplay goingOutDisplay5 = new JStripeDisplay();
	private JStripeDisplay goingOutDisplay6 = new JStripeDisplay();
	private JPictureDisplayCount friendsDisplay1 = new JPictureDisplayCount();
	private JPictureDisplayCount friendsDisplay2 = new JPictureDisplayCount();
	private JAgeDisplay ageDisplay = new JAgeDisplay();
	private JLabel incomeLabel = new JLabel();
	private double income, age, goingOut, money, spending, friends;
	// Controllers to handle the set income ... friends calls
	private MultiShowCountStackController incomeDisplay,
		moneyDisplay,
		spendingDisplay,
		goingOutDisplay,
		friendsDisplay;
	XYLayout xYLayout1 = new XYLayout();
	JPanel spendingOutPanel = new JPanel();
	XYLayout xYLayout2 = new XYLayout();
	JPanel moneyPanel = new JPanel();
	XYLayout xYLayout3 = new XYLayout();
	JPanel goingOutPanel = new JPanel();
	XYLayout xYLayout4 = new XYLayout();
	JPanel incomePanel = new JPanel();
	XYLayout xYLayout5 = new XYLayout();
	JPanel friendsPanel = new JPanel();
	XYLayout xYLayout6 = new XYLayout();
	private Border interfaceElementBorder = null;

	/**
	 *  Create the panel to show the pocket money interface.
	 */
	public JPocketMoneyGraphicPanel() {
		try {
			jbInit();
			setupMultiCoinStackControllers();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  Setup the user interface of the pocket money graphic display.
	 */
	private void jbInit() throws Exception {
		backgroundImage = ImageTools.getImageIcon("PocketMoneyBackground");
		personGreyImage = ImageTools.getImageIcon("PocketMoneyPersonGrey");
		personBlackImage = ImageTools.getImageIcon("PocketMoneyPersonBlack");

		// Setup the text panels
		incomeLabel.setFont(new java.awt.Font("Dialog", 0, 18));
		incomeLabel.setText(JTools.getAppResourceString("PocketMoneyLab_IncomeLabel"));

		// Set icon of displays
		friendsDisplay1.setOpaque(false);
		friendsDisplay1.setSourceImageIcon(personBlackImage);
		friendsDisplay2.setOpaque(false);
		friendsDisplay2.setSourceImageIcon(personBlackImage);

		ageDisplay.setBorder(interfaceElementBorder);
		ageDisplay.setMinAge(10.0);
		ageDisplay.setMaxAge(20.0);
		ageDisplay.setAgeStep(1.0);
		ageDisplay.setSourceScaleImageIcon(personGreyImage);
		ageDisplay.setSourceDrawImageIcon(personBlackImage);

		background.setBackground(Color.white);
		background.setImage(backgroundImage);
		background.setLayout(xYLayout1);
		this.setLayout(borderLayout1);
		this.setSize(new Dimension(300, 300));
		this.setMinimumSize(this.getSize());
		this.setBackground(Color.white);
		spendingOutPanel.setLayout(xYLayout2);
		spendingOutPanel.setBorder(interfaceElementBorder);
		spendingOutPanel.setOpaque(false);
		spendingOutPanel.setToolTipText("");
		moneyPanel.setLayout(xYLayout3);
		moneyPanel.setBorder(interfaceElementBorder);
		moneyPanel.setOpaque(false);
		goingOutPanel.setLayout(xYLayout4);
		goingOutPanel.setBorder(interfaceElementBorder);
		goingOutPanel.setOpaque(false);
		incomePanel.setBorder(interfaceElementBorder);
		incomePanel.setOpaque(false);
		incomePanel.setLayout(xYLayout5);
		friendsPanel.setBorder(interfaceElementBorder);
		friendsPanel.setOpaque(false);
		friendsPanel.setLayout(xYLayout6);
		this.add(background, BorderLayout.CENTER);
		spendingOutPanel.add(spendingStack7, new XYConstraints(35, 40, 25, 50));
		spendingOutPanel.add(spendingStack8, new XYConstraints(62, 40, 25, 50));
		spendingOutPanel.add(spendingStack4, new XYConstraints(23, 21, 25, 50));
		spendingOutPanel.add(spendingStack1, new XYConstraints(10, 5, 25, 50));
		spendingOutPanel.add(spendingStack5, new XYConstraints(49, 24, 25, 50));
		spendingOutPanel.add(spendingStack6, new XYConstraints(75, 27, 25, 50));
		spendingOutPanel.add(spendingStack3, new XYConstraints(66, 6, 25, 50));
		spendingOutPanel.add(spendingStack2, new XYConstraints(39, 7, 25, 50));
		background.add(moneyPanel, new XYConstraints(81, 98, 104, 86));
		goingOutPanel.add(goingOutDisplay1, new XYConstraints(1, 2, 40, 15));
		goingOutPanel.add(goingOutDisplay3, new XYConstraints(64, 2, 40, 15));
		goingOutPanel.add(goingOutDisplay4, new XYConstraints(1, 18, 40, 15));
		goingOutPanel.add(goingOutDisplay5, new XYConstraints(32, 17, 40, 15));
		goingOutPanel.add(goingOutDisplay2, new XYConstraints(33, 2, 40, 15));
		goingOutPanel.add(goingOutDisplay6, new XYConstraints(64, 18, 40, 15));
		background.add(spendingOutPanel, new XYConstraints(186, 80, 114, -1));
		background.add(ageDisplay, new XYConstraints(3, 76, 77, 124));
		moneyPanel.add(moneyStack4, new XYConstraints(16, 25, 25, 50));
		moneyPanel.add(moneyStack5, new XYConstraints(42, 29, 25, 50));
		moneyPanel.add(moneyStack6, new XYConstraints(69, 29, 25, 50));
		moneyPanel.add(moneyStack1, new XYConstraints(9, 4, 25, 50));
		moneyPanel.add(moneyStack2, new XYConstraints(36, 7, 25, 50));
		moneyPanel.add(moneyStack3, new XYConstraints(64, 11, 25, 50));
		background.add(incomePanel, new XYConstraints(76, 2, 51, 59));
		incomePanel.add(incomeStack, new XYConstraints(5, 4, 25, 50));
		friendsPanel.add(friendsDisplay1, new XYConstraints(2, 1, 50, 30));
		friendsPanel.add(friendsDisplay2, new XYConstraints(60, 1, 50, 30));
		background.add(friendsPanel, new XYConstraints(3, 213, 127, 38));
		background.add(goingOutPanel, new XYConstraints(202, 213, 97, 45));
		background.add(incomeLabel, new XYConstraints(5, 2, 105, 25));

	}

	/**
	 *  To keep the same value and number of coins, the following must be
	 *  guaranteed:
	 *  <ul>
	 *  <li>The maximum number of coins in a coin stack times the number of
	 *  coin stacks must be larger than the possible maximum number of pocket
	 *  money.</li>
	 *  <li>All coin stacks must have exactly the same maximum number of coins.</li>
	 *  </ul>
	 *
	 * The setup is done as follows:
	 *     Create MultiShowCountStackController for each possible kind of stack,
	 * add all appropriate stacks.
	 *     For the friends displays a common maximum size of 5 is set.
	 *
	 * When a value changes, the Controller will update
	 * the properties of all the involved stacks.
	 */
	private void setupMultiCoinStackControllers() {
		// Income is simply a stack of 1
		incomeDisplay = new MultiShowCountStackController();
		incomeDisplay.addShowCount(incomeStack);

		// Money is a 3 column, 2 row combine display with as unit a stack.
		// - Make sure that
		//        numberOfCoinStacks * maxCoinStackSize >= absolute_max_pocket_money_value
		// - Make sure that
		//        all maxCoinStackSizes are equal.
		moneyDisplay = new MultiShowCountStackController();
		moneyDisplay.addShowCount(moneyStack1);
		moneyDisplay.addShowCount(moneyStack2);
		moneyDisplay.addShowCount(moneyStack3);
		moneyDisplay.addShowCount(moneyStack4);
		moneyDisplay.addShowCount(moneyStack5);
		moneyDisplay.addShowCount(moneyStack6);

		// Spending is a combined display of 8 stacks.
		// - Make sure that
		//        numberOfCoinStacks * maxCoinStackSize >= absolute_max_spending_value
		// - Make sure that
		//        all maxCoinStackSizes are equal.
		spendingDisplay = new MultiShowCountStackController();
		spendingDisplay.addShowCount(spendingStack1);
		spendingDisplay.addShowCount(spendingStack2);
		spendingDisplay.addShowCount(spendingStack3);
		spendingDisplay.addShowCount(spendingStack4);
		spendingDisplay.addShowCount(spendingStack5);
		spendingDisplay.addShowCount(spendingStack6);
		spendingDisplay.addShowCount(spendingStack7);
		spendingDisplay.addShowCount(spendingStack8);

		// GoingOut is a 2x3 combined JStripeDisplay.
		// All involved JStripeDisplays have a necessarily restricted
		// common maximum size of 5.
		goingOutDisplay = new MultiShowCountStackController();
		goingOutDisplay.addShowCount(goingOutDisplay1);
		goingOutDisplay.addShowCount(goingOutDisplay2);
		goingOutDisplay.addShowCount(goingOutDisplay3);
		goingOutDisplay.addShowCount(goingOutDisplay4);
		goingOutDisplay.addShowCount(goingOutDisplay5);
		goingOutDisplay.addShowCount(goingOutDisplay6);


		// Friends is a 2 wide, 1 height combine display with as unit
		// a stack.
		// Above settings put a restriction on the number of friends.
		// - Make sure that
		//        numberOfFriendStacks * maxFriendStackSize >= absolute_max_friends_value
		// - Make sure that
		//        all maxCoinStackSizes are equal.
		// The size of a stack is kept to 5, like the going out display stack size.
		friendsDisplay = new MultiShowCountStackController();
		friendsDisplay.addShowCount(friendsDisplay1);
		friendsDisplay.addShowCount(friendsDisplay2);
		friendsDisplay1.setMaxCount(5);
		friendsDisplay2.setMaxCount(5);
	}

	/**
	 * Set the value to be shown by the income display component.
	 */
	public void setIncome(double income) {
		this.income = income;
		incomeDisplay.setCount((int) Math.round(income));
	}

	/**
	 * Set the value to be shown by the age display component.
	 */
	public void setAge(double age) {
		this.age = age;
		ageDisplay.setAge(age);
	}

	/**
	 * Set the value to be shown by the going out display component.
	 */
	public void setGoingOut(double goingOut) {
		this.goingOut = goingOut;
		goingOutDisplay.setCount((int) Math.round(goingOut));
	}

	/**
	 * Set the value to be shown by the money display component.
	 */
	public void setMoney(double money) {
		moneyDisplay.setCount((int) Math.round(money));
		this.money = money;
	}

	/**
	 * Set the value to be shown by the spending display component.
	 */
	public void setSpending(double spending) {
		this.spending = spending;
		spendingDisplay.setCount((int) Math.round(spending));
	}

	/**
	 * Set the value to be shown by the friends display component.
	 */
	public void setFriends(double friends) {
		friendsDisplay.setCount((int) Math.round(friends));
		this.friends = friends;
	}

	/**
	 * Get the value to be shown by the income display component.
	 */
	public double getIncome() {
		return income;
	}

	/**
	 * Get the value to be shown by the age display component.
	 */
	public double getAge() {
		return age;
	}

	/**
	 * Get the value to be shown by the going out display component.
	 */
	public double getGoingOut() {
		return goingOut;
	}

	/**
	 * Get the value to be shown by the money display component.
	 */
	public double getMoney() {
		return money;
	}

	/**
	 * Get the value to be shown by the spending display component.
	 */
	public double getSpending() {
		return spending;
	}

	/**
	 * Get the value to be shown by the friends display component.
	 */
	public double getFriends() {
		return friends;
	}
}
