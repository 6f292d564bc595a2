package today.videocollage.data;

/**
 * Plain holder with no checks. The ints start at 0 and the strings at null until set. flag is a
 * Boolean object, so it stays null until setFlag is called, and unboxing getFlag() into a boolean
 * before then throws NullPointerException.
 */
public class ConfigValues {

	private int valueA;
	private int valueB;
	private int valueC;
	private int valueD;
	private int valueE;
	private int valueF;
	private int valueG;
	private Boolean flag;
	private String textI;
	private String textJ;
	private int valueK;
	private int valueL;

	public String getTextJ()
	{
		return textJ;
	}

	public int getValueG()
	{
		return valueG;
	}

	public Boolean getFlag()
	{
		return flag;
	}

	public int getValueC()
	{
		return this.valueC;
	}

	public int getValueB()
	{
		return this.valueB;
	}

	public int getValueD()
	{
		return this.valueD;
	}

	public int getValueA()
	{
		return this.valueA;
	}

	public String getTextI()
	{
		return this.textI;
	}

	public int getValueE()
	{
		return this.valueE;
	}

	public int getValueK()
	{
		return this.valueK;
	}

	public int getValueF()
	{
		return this.valueF;
	}

	public int getValueL()
	{
		return this.valueL;
	}

	public void setTextJ(String text)
	{
		textJ = text;
	}

	public void setValueG(int value)
	{
		this.valueG = value;
	}

	public void setFlag(Boolean flag)
	{
		this.flag = flag;
	}

	public void setValueC(int value)
	{
		this.valueC = value;
	}

	public void setValueB(int value)
	{
		this.valueB = value;
	}

	public void setValueD(int value)
	{
		this.valueD = value;
	}

	public void setValueA(int value)
	{
		this.valueA = value;
	}

	public void setTextI(String text)
	{
		this.textI = text;
	}

	public void setValueE(int value)
	{
		this.valueE = value;
	}

	public void setValueK(int value)
	{
		this.valueK = value;
	}

	public void setValueF(int value)
	{
		this.valueF = value;
	}

	public void setValueL(int value)
	{
		this.valueL = value;
	}
}
