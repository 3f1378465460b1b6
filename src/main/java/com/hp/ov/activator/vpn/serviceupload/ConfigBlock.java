package com.hp.ov.activator.vpn.serviceupload;

import java.util.Vector;

@SuppressWarnings("unchecked")
public class ConfigBlock
{

    private int startIndex;

    private int endIndex;

    StringBuffer data = null;

    /**
     * Parameterized constructor
     * 
     * @param start
     * @param end
     * @param data
     */
    public ConfigBlock(int start, int end, StringBuffer data)
    {
        this.startIndex = start;
        this.endIndex = end;
        this.data = data;
    }

    /**
     * @return the data
     */
    public StringBuffer getData()
    {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(StringBuffer data)
    {
        this.data = data;
    }

    /**
     * @return the endIndex
     */
    public int getEndIndex()
    {
        return endIndex;
    }

    /**
     * @param endIndex
     *            the endIndex to set
     */
    public void setEndIndex(int endIndex)
    {
        this.endIndex = endIndex;
    }

    /**
     * @return the startIndex
     */
    public int getStartIndex()
    {
        return startIndex;
    }

    /**
     * @param startIndex
     *            the startIndex to set
     */
    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }

    public static Vector<ConfigBlock> getConfigBlock(String pattern, String orgConfig)
    {

        int index = 0;
        Vector headerConfig = new Vector();
        ConfigBlock configBlock = null;
        int startIndex = 0;
        // With no pattern the scan covers the whole text up to the last closing brace; an input
        // without any '}' gives -1, so the loop never runs and an empty vector comes back.
        int endIndex = orgConfig.lastIndexOf('}');

        if (pattern != null)
        {
            startIndex = orgConfig.indexOf(pattern);
            // With a pattern, scanning stops at the last occurrence of it, so a block starting at
            // that occurrence is still read but nothing after it begins a new search.
            endIndex = orgConfig.lastIndexOf(pattern);

            // Confirm that pattern specified is present in the configuration
            index = orgConfig.indexOf(pattern);
            if (index == -1)
            {
                // Null here means the pattern was absent, while an empty vector means it was
                // present but no balanced block was found.
                return null;
            }
        }

        // Each pass either advances startIndex or breaks, so the loop always ends.
        while (startIndex <= endIndex)
        {
            configBlock = getConfig(orgConfig, startIndex);
            if (configBlock != null)
            {
                headerConfig.add(configBlock);
                // The end index already points past the closing '}'
                startIndex = configBlock.getEndIndex();
            }
            else
            {
                // Here we are finding if next section is starting or END
                // ---------Cisco config before starting
                // serive----------{snmp-server{ }
                // service {} }
                if (pattern == null)
                {
                    // Without a pattern the scan moves one character at a time until a balanced
                    // block starts at that position.
                    startIndex++;
                }
                else
                {
                    // If we are here the one of two things have happened
                    // 1. When current section was sent to getConfig there was no final '}' at the
                    // end of the block and a next section is starting right after the current start index.
                    // 2. END point has come.
                    int tempStartIndex = orgConfig.indexOf(pattern, startIndex + 1);
                    if (tempStartIndex == -1)
                    {
                        // END has came
                        break;
                    }
                    else
                    {
                        // Here next section has started
                        startIndex = tempStartIndex;
                        // Jumping to the next pattern occurrence skips any text before it, so
                        // blocks that do not begin at a pattern are not collected in this mode.
                        continue;
                    }
                }
            }
        }
        return headerConfig;
    }

    /**
     * This method finds service in configuration and returns it
     * 
     * @param orgConfig
     * @param startIndex
     * @return the first balanced brace block starting at startIndex, or null if none
     */
    private static ConfigBlock getConfig(String orgConfig, int startIndex)
    {
        int openBraceCount = 0;
        int closingBraceCount = 0;

        int findStartIndex = startIndex;
        int findEndIndex = startIndex;

        StringBuffer serviceString = new StringBuffer();

        char[] bufferData = orgConfig.substring(startIndex).toCharArray();

        for (int i = 0; i < bufferData.length; i++)
        {
            if (bufferData[i] == '{')
            {
                openBraceCount++;
            }
            if (bufferData[i] == '}')
            {
                closingBraceCount++;
            }
            serviceString.append(bufferData[i]);
            findEndIndex++;
            // If closing brace is before the first opening brace, then start finding from
            // this point onwards
            if (closingBraceCount > openBraceCount)
            {
                // A '}' seen before its matching '{' means startIndex is inside or after another
                // block, so no block is reported from here.
                return null;
            }

            // The count must be nonzero, otherwise leading text with no braces at all would count
            // as balanced at once.
            if (closingBraceCount == openBraceCount && openBraceCount != 0)
            {
                // This means we have found first service
                return new ConfigBlock(findStartIndex, findEndIndex, new StringBuffer(serviceString));
            }
        }
        return null;
    }

}
