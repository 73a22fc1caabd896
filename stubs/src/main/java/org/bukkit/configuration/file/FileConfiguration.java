// Stand-in for the Bukkit API's FileConfiguration: the top-level keys of YAML files, read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final Map<String, Object> values = new HashMap<>();

	// Reads YAML over the values held, so each key that it lacks keeps its earlier value.
	public void load(InputStream in)
	{
		Map<String, Object> read = new Yaml().load(in);
		if (read != null)
		{
			values.putAll(read);
		}
	}
	public String getString(String path)
	{
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}
	public int getInt(String path) { return values.get(path) instanceof Number number ? number.intValue() : 0; }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(values.get(path)); }
}
