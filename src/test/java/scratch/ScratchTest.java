package scratch;

import com.dortavel.Browser;
import org.junit.Test;

public class ScratchTest
{
    static String show(String title, String page)
    {
        String text = page.replaceAll("(?s)<head>.*?</head>", "").replaceAll("\n\\s*\n", "\n");
        System.out.println("=== " + title + "\n" + (text.length() > 3000 ? text.substring(0, 3000) + "..." : text));
        return page;
    }

    @Test
    public void walk() throws Exception
    {
        Browser b = new Browser();
        b.signIn("w-admin", "admin123");
        String[] paths = System.getProperty("paths").split(" ");
        for (String p : paths)
        {
            if (p.startsWith("POST:"))
            {
                String[] parts = p.substring(5).split("\\|");
                String[] fields = new String[parts.length - 1];
                System.arraycopy(parts, 1, fields, 0, fields.length);
                show("POST " + parts[0], b.post(parts[0], fields));
            }
            else
                show(p, b.get(p));
            System.out.println("--> " + b.location);
        }
    }
}
