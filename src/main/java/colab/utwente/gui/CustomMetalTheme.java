package colab.utwente.gui;

import java.io.Serializable;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.OceanTheme;

/**
 * Metal theme of a floor room. ColabFactory reads one per room from a serialised
 * resources/<room>.metalColors file, or uses this default theme.
 * An Ocean theme, as ColabFactory.isUseOceanTheme expects: buttons paint the Ocean gradient, so
 * the name of the current room (text in primary1 on RoomsPanel) shows.
 */
public class CustomMetalTheme extends OceanTheme implements Serializable {

	private ColorUIResource primary1 = new ColorUIResource(0x00, 0x33, 0x66);
	private ColorUIResource primary2 = new ColorUIResource(0x66, 0x8C, 0xB3);
	private ColorUIResource primary3 = new ColorUIResource(0xB8, 0xCF, 0xE5);
	private ColorUIResource secondary1 = new ColorUIResource(0x66, 0x66, 0x66);
	private ColorUIResource secondary2 = new ColorUIResource(0x9A, 0x9A, 0x9A);
	private ColorUIResource secondary3 = new ColorUIResource(240, 240, 228);
	private ColorUIResource white = new ColorUIResource(0xFF, 0xFF, 0xFF);

	/**
	 * Font slots: 0 control, 1 system, 2 user, 3 menu, 4 window title, 5 sub text.
	 */
	private FontUIResource[] fonts = new FontUIResource[] {super.getControlTextFont(), super.getSystemTextFont(),
		super.getUserTextFont(), super.getMenuTextFont(), super.getWindowTitleFont(), super.getSubTextFont()};

	public CustomMetalTheme() {
	}

	public String getName() {
		return "Co-Lab";
	}

	public void setFont(int index, FontUIResource font) {
		fonts[index] = font;
	}

	public ColorUIResource getPrimary1() {
		return primary1;
	}

	public ColorUIResource getPrimary2() {
		return primary2;
	}

	public ColorUIResource getPrimary3() {
		return primary3;
	}

	protected ColorUIResource getSecondary1() {
		return secondary1;
	}

	protected ColorUIResource getSecondary2() {
		return secondary2;
	}

	public ColorUIResource getSecondary3() {
		return secondary3;
	}

	public ColorUIResource getWhite() {
		return white;
	}

	public FontUIResource getControlTextFont() {
		return fonts[0];
	}

	public FontUIResource getSystemTextFont() {
		return fonts[1];
	}

	public FontUIResource getUserTextFont() {
		return fonts[2];
	}

	public FontUIResource getMenuTextFont() {
		return fonts[3];
	}

	public FontUIResource getWindowTitleFont() {
		return fonts[4];
	}

	public FontUIResource getSubTextFont() {
		return fonts[5];
	}
}
