/*
 * Builds XML element trees in one of two ways: by parsing app files or assets with Android's pull
 * parser, or by hand through CreateChild and SetAttribute. Trees are read through GetChild,
 * GetAttribute and a per-node child cursor, and AsString writes them back as text. A parse adds
 * the file's top element under the receiving node, so readers first take that element, as
 * SECore.GET_STRING does with root.GetNextChild(). Text between tags is not kept.
 */
package com.zalravik.iEngine;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element: a name, attributes and child elements. A new node is named "xml"; parsing a
 * file adds the file's top element as a child of this node.
 */
public class TXmlNode
{
	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<TXmlNode> children = new ArrayList<>();
	/**
	 * Cursor of GetNextChild; only ResetChildren rewinds it, and children appended later are still
	 * reached.
	 */
	private int nextChild = 0;



	public TXmlNode()
	{
		this("xml");
	}

	public TXmlNode(String name)
	{
		this.name = name;
	}



	//------------------------------------------------------------------------------


	/**
	 * Parses a file from the app's private files.
	 */
	public boolean ParseGameFile(String fileName)
	{
		// Needs a live AppView for its Context. Any exception becomes false and leaves the tree
		// unchanged, since the top element is attached only after a full parse.
		try (InputStream in = AppView.GetInstance().getContext().openFileInput(fileName))
		{
			return Parse(in);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Parses a file from the assets.
	 */
	public boolean ParseFile(String fileName)
	{
		try (InputStream in = AppView.GetInstance().getContext().getAssets().open(fileName))
		{
			return Parse(in);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private boolean Parse(InputStream in) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		// Stack of open elements: each new element becomes a child of the last one, and its
		// END_TAG pops it.
		List<TXmlNode> open = new ArrayList<>();
		open.add(this);
		TXmlNode top = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
		{
			if (event == XmlPullParser.START_TAG)
			{
				TXmlNode node = new TXmlNode(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++)
					node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				if (top == null)
					top = node;
				else
					open.get(open.size() - 1).children.add(node);
				open.add(node);
			}
			else if (event == XmlPullParser.END_TAG)
				open.remove(open.size() - 1);
		}
		if (top == null)
			return false;
		// Each successful parse appends one more top element, so parsing twice into one node gives
		// it two children.
		children.add(top);
		return true;
	}



	//------------------------------------------------------------------------------


	public String GetName()
	{
		return name;
	}

	public TXmlNode GetChild(String childName)
	{
		for (TXmlNode child : children)
			if (child.name.equals(childName))
				return child;
		return null;
	}

	public void ResetChildren()
	{
		nextChild = 0;
	}

	/**
	 * The next child since ResetChildren, or null at the end.
	 */
	public TXmlNode GetNextChild()
	{
		// With two children it returns the first, then the second, then null on every call until
		// ResetChildren.
		return nextChild < children.size() ? children.get(nextChild++) : null;
	}

	public boolean HasChildren()
	{
		return !children.isEmpty();
	}

	public String GetAttribute(String attribute)
	{
		return attributes.get(attribute);
	}

	public void SetAttribute(String attribute, String value)
	{
		// An existing key keeps its place in the LinkedHashMap, so AsString writes attributes in
		// first-insertion order.
		attributes.put(attribute, value);
	}

	public TXmlNode CreateChild(String childName)
	{
		TXmlNode child = new TXmlNode(childName);
		children.add(child);
		return child;
	}



	//------------------------------------------------------------------------------


	/**
	 * This node and its children as XML text.
	 */
	public String AsString()
	{
		StringBuilder s = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> a : attributes.entrySet())
			s.append(' ').append(a.getKey()).append("=\"").append(Escape(a.getValue())).append('"');
		if (children.isEmpty())
			return s.append("/>\n").toString();
		s.append(">\n");
		for (TXmlNode child : children)
			s.append(child.AsString());
		return s.append("</").append(name).append(">\n").toString();
	}

	private static String Escape(String value)
	{
		if (value == null)
			return "";
		// The ampersand is replaced first so the entities made by later replacements are not
		// escaped again: "<" gives "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\t", "&#9;").replace("\n", "&#10;").replace("\r", "&#13;");
	}
}
