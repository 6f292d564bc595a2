package today.videocollage.data;

/**
 * Four independent booleans, all false after construction. Each getter returns only what its
 * matching setter last stored, and no setter touches another flag.
 */
public class FlagSet
	{
		private boolean flagOne;
		private boolean flagTwo;
		private boolean flagThree;
		private boolean flagFour;

		public FlagSet()
		{
			flagOne = false;
			flagTwo = false;
			flagThree = false;
			flagFour = false;
		}

		public void setFlagTwo(boolean flag)
		{
			flagTwo = flag;
		}

		public boolean getFlagTwo()
		{
			return this.flagTwo;
		}

		public void setFlagThree(boolean flag)
		{
			flagThree = flag;
		}

		public boolean getFlagThree()
		{
			return this.flagThree;
		}

		public void setFlagFour(boolean flag)
		{
			flagFour = flag;
		}

		public boolean getFlagFour()
		{
			return this.flagFour;
		}

		public void setFlagOne(boolean flag)
		{
			flagOne = flag;
		}

		public boolean getFlagOne()
		{
			return this.flagOne;
		}
	}
