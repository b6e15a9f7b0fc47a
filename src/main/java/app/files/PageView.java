/*
 * Renders plain text and hyperlinks onto a full-screen canvas page: a grey title bar on top, a
 * white text area below it, and a 6-pixel progress strip on the right. All drawing goes straight
 * to the Graphics captured in paint, so reset waits until paint has run. A caller runs reset, then feeds characters through appendChar, appendText and addLink. These lay
 * text out left to right, wrap by pixel width and record each link's start and end coordinates
 * until the area fills. Changing the selected link redraws the area from the saved text, with
 * every link shaded and the selected one in a second colour. viewHeight, viewWidth, pageFull and
 * pageText are static, so all instances share them.
 */
package app.files;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lib.Canvas;

/**
 * Класс, отображающий страницу в простом html-формате.
 */
public final class PageView extends Canvas
{

    /**
     * Graphics kept from the first paint call and used by every drawing method; it is null until
     * then.
     */
    private Graphics thisCanvasGraphics;
    private String pageTitle;
    private Font pageFont = Font.getDefaultFont();
    /**
     * Link records keyed by Integer 1..linksCount, each value being {text, url, startX, startY,
     * endX, endY}; reset creates the table.
     */
    private Hashtable links;
    private int linksCount;
    /**
     * Index of the highlighted link in 1..linksCount; 0 means none is selected, and reset restores
     * 0.
     */
    public int selectedLink;
    /**
     * Row height for every text line and link row, taken from the page font.
     */
    private int linkHeight;
    // высота заголовка страницы
    private int pageHeight = pageFont.getHeight();
    /**
     * Static: each constructor overwrites these with its own canvas size.
     */
    public static int viewHeight;
    public static int viewWidth;
    /**
     * Text area width, which is the canvas width minus the 6-pixel progress strip.
     */
    private int viewWindowWidth;
    /**
     * Text area height, which is the canvas height minus the title bar.
     */
    private int viewWindowHeight;
    private final int[] textColor =
    {
        0, 0, 0
    };
    /**
     * Pen position for the next character; y restarts at pageHeight + 1, just below the title bar.
     */
    private int currPixelX;
    private int currPixelY;
    /**
     * Set once a row would pass the bottom; every append then returns false until reset or
     * highlightLink clears it.
     */
    public static boolean pageFull;  // страница заполнена
    /**
     * Characters accepted so far, with '\n' inserted at every wrap, so replaying it through
     * appendText repeats the same line breaks.
     */
    public static StringBuffer pageText;  // та часть текста, что показана
    public CommandHandler keyHandler;

    /**
     * Runs once when the class loads: passes 3 to Static.regClass, then calls initStatics, whose
     * body is empty.
     */
    static
    {
        Static.regClass(3);
        initStatics();
    }

    public PageView(String pageTitle)
    {
        super.setFullScreenMode(true);

        // настроить заголовок и параметры экрана
        this.pageTitle = pageTitle;
        linkHeight = pageFont.getHeight();
        viewHeight = getHeight();
        viewWidth = getWidth();
        // справа остаётся 6 пикселей под полосу прокрутки
        viewWindowWidth = viewWidth - 6;
        // Example: a 240x320 canvas with a 16-pixel font gives a text area 234 pixels wide and 304
        // high.
        viewWindowHeight = viewHeight - pageHeight;
    }

    /**
     * Same layout as the other constructor, but rows and the title bar take the height of the
     * given font.
     */
    public PageView(String pageTitle, Font font)
    {
        super.setFullScreenMode(true);
        this.pageFont = font;
        linkHeight = font.getHeight();

        this.pageTitle = pageTitle;
        pageHeight = linkHeight;
        viewHeight = getHeight();
        viewWidth = getWidth();
        viewWindowWidth = viewWidth - 6;
        viewWindowHeight = viewHeight - pageHeight;
    }

    /**
     * Вставляет ссылку в текст страницы.
     * link - текст ссылки, url - адрес.
     * Возвращает true, если ссылка добавлена, false, если страница уже заполнена.
     */
    public final boolean addLink(String link, String url)
    {
        if (!pageFull)
        {

            // The count goes up before the record is stored, so link indices start at 1, which the
            // selection methods rely on.
            linksCount++;

            // Start coordinates are taken before the link text is drawn; the end coordinates are
            // read after the trailing space, so they include it.
            int x = currPixelX;
            int y = currPixelY;
            appendColoredText(link);
            appendChar(' ', false);
            // координаты начала и конца ссылки
            Object[] linkInfo = new Object[]
            {
                link,
                url,
                new Integer(x),
                new Integer(y),
                new Integer(currPixelX),
                new Integer(currPixelY)
            };
            // сохраняем запись о ссылке
            links.put(new Integer(linksCount), linkInfo);

            System.out.println("Add link. Text:" + link + " url:" + url + " index:" + linksCount);
            return true;
        }
        // Nothing is drawn or recorded when the page was already full on entry.
        return false;
    }

    /**
     * Перейти к следующей ссылке на странице.
     */
    public final void selectNextLink()
    {
        // Stops at linksCount; with no links the count is 0 and nothing happens.
        if (selectedLink + 1 <= linksCount)
        {
            System.out.println("Select next link");
            selectedLink++;
            highlightLink(selectedLink);
        }
    }

    /**
     * Перейти к предыдущей ссылке на странице.
     */
    public final void selectPrevLink()
    {
        // Stops at link 1, so the selection never returns to 0 once set.
        if (selectedLink - 1 >= 1)
        {
            System.out.println("Select prev link");
            selectedLink--;
            highlightLink(selectedLink);
        }
    }

    /**
     * Подсветка выбранной ссылки с перерисовкой страницы.
     */
    private void highlightLink(int index)
    {
        // данные о подсвечиваемой ссылке
        String text = getPageText();
        // The text was copied out above, before pageText is replaced; index must be a stored key,
        // or linkInfo is null and the reads below throw.
        Object[] linkInfo = (Object[]) links.get(new Integer(index));
        // The clip limits the white fill to the text area, leaving the title bar and the progress
        // strip as drawn.
        thisCanvasGraphics.setClip(0, pageHeight, viewWindowWidth, viewWindowHeight);
        // заливаем всё белым фоном
        thisCanvasGraphics.setColor(255, 255, 255);
        thisCanvasGraphics.fillRect(0, 0, viewWindowWidth, viewWindowHeight);
        // Pen and buffer restart as in reset, but the links table is kept, so the recorded
        // coordinates stay valid for the replay.
        pageFull = false;
        currPixelX = 0;
        currPixelY = pageHeight + 1;
        pageText = new StringBuffer();
        // подсвечиваем все ссылки
        highlightLinks();
        // затем выбранную ссылку другим цветом
        String liText = (String) linkInfo[0];
        int x1 = ((Integer) linkInfo[2]).intValue();
        int y1 = ((Integer) linkInfo[3]).intValue();
        int x2 = ((Integer) linkInfo[4]).intValue();
        int y2 = ((Integer) linkInfo[5]).intValue();
        thisCanvasGraphics.setColor(165, 205, 255);

        // если ссылка не укладывается в строку документа,
        // она переносится на несколько строк
        if (pageFont.stringWidth(liText) + x1 < viewWindowWidth)
        {
            // Single-row link: one rectangle exactly as wide as the text.
            thisCanvasGraphics.fillRect(x1, y1, pageFont.stringWidth(liText), linkHeight);
        }
        else
        {
            // первая строка ссылки
            int lineCount = (y2 - y1) / linkHeight;
            // Wrapped link. Example: y1 = 50, y2 = 82 and linkHeight = 16 give lineCount 2: the
            // first row runs from x1 to the right edge, one full middle row sits at y 66, and the
            // last row at y 82 runs from 0 to x2.
            thisCanvasGraphics.fillRect(x1, y1, viewWindowWidth - x1, linkHeight);
            // средние строки во всю ширину документа
            for (int i = 1; i < lineCount; i++)
            {
                thisCanvasGraphics.fillRect(0, y1 + (i * linkHeight), viewWindowWidth, linkHeight);
            }
            // последняя строка ссылки
            thisCanvasGraphics.fillRect(0, y1 + linkHeight * lineCount, x2, linkHeight);
        }

        // текст рисуется поверх подсветки
        thisCanvasGraphics.setColor(textColor[0], textColor[1], textColor[2]);
        // Replays the saved text with al true, so the stored '\n' marks repeat the earlier wraps;
        // this path adds no link records.
        appendText(text);
        // the whole canvas again, for the progress strip and the next reset
        thisCanvasGraphics.setClip(0, 0, viewWidth, viewHeight);
        // показываем результат на экране
        repaint();
    }

    /**
     *  Подсвечивает все ссылки страницы.
     */
    private void highlightLinks()
    {
        // Shades every recorded link with the same row geometry highlightLink uses; highlightLink
        // then paints the selected one on top.
        for (int linkIndex = 1; linkIndex <= linksCount; linkIndex++)
        {
            Object[] linkInfo = (Object[]) links.get(new Integer(linkIndex));
            String liText = (String) linkInfo[0];
            int x1 = ((Integer) linkInfo[2]).intValue();
            int y1 = ((Integer) linkInfo[3]).intValue();
            int x2 = ((Integer) linkInfo[4]).intValue();
            int y2 = ((Integer) linkInfo[5]).intValue();
            thisCanvasGraphics.setColor(175, 252, 255);
            // если ссылка не укладывается в строку документа
            if (pageFont.stringWidth(liText) + x1 < viewWindowWidth)
            {
                thisCanvasGraphics.fillRect(x1, y1, pageFont.stringWidth(liText), linkHeight);
            }
            else
            {

                // первая строка ссылки
                int lineCount = (y2 - y1) / linkHeight;
                thisCanvasGraphics.fillRect(x1, y1, viewWindowWidth - x1, linkHeight);

                // средние строки во всю ширину документа
                for (int i = 1; i < lineCount; i++)
                {
                    thisCanvasGraphics.fillRect(0, y1 + (i * linkHeight), viewWindowWidth, linkHeight);
                }
                // раскрашивание последней строки
                thisCanvasGraphics.fillRect(0, y1 + linkHeight * lineCount, x2, linkHeight);
            }
        }
    }

    /**
     * Выводит символ и сдвигает курсор, при нехватке места переносит строку.
     * al - учитывать ли '\n' как перевод строки.
     * Возвращает false, если страница заполнена.
     */
    public final boolean appendChar(char c, boolean al)
    {
        // When pageFull is already set, control falls through to return false without drawing.
        if (!pageFull)
            if (al && (c == '\n'))
            {
                // перенос строки переполнил документ
                if (currPixelY + linkHeight > viewHeight)
                {
                    // The pen y counts from the canvas top. Example: viewHeight 320, linkHeight
                    // 16 and currPixelY 305 give 305 + 16 = 321 > 320, so the page is marked full
                    // and the break is refused.
                    pageFull = true;
                    return false;
                }
                else
                {
                    currPixelY += linkHeight;
                    pageText.append("\n");
                    currPixelX = 0;
                    return true;
                }
            }
            else
            {
                // The character fits only if its right edge stays strictly left of the text area
                // edge; with al false, a '\n' is measured and drawn like any other character.
                if (currPixelX + pageFont.stringWidth(String.valueOf(c)) < viewWindowWidth)
                {
                    // места в строке хватает - рисуем
                    thisCanvasGraphics.drawChar(c, currPixelX, currPixelY, Graphics.TOP | Graphics.LEFT);
                    pageText.append(c);
                    // обновляем координаты
                    currPixelX += pageFont.stringWidth(String.valueOf(c));
                    return true;
                }
                else
                {
                    // иначе переходим на следующую строку, если она помещается
                    if (currPixelY + linkHeight > viewHeight)
                    {
                        pageFull = true;
                        return false;
                    }
                    else
                    {
                        // On a wrap, the character opens the next row and the buffer gets '\n'
                        // before it, which lets highlightLink repeat the wrap later.
                        currPixelY += linkHeight;
                        currPixelX = 0;
                        thisCanvasGraphics.drawChar(c, currPixelX, currPixelY, Graphics.TOP | Graphics.LEFT);
                        pageText.append(new StringBuffer("\n").append(c).toString());

                        currPixelX += pageFont.stringWidth(String.valueOf(c));
                        return true;
                    }
                }
            }
        return false;
    }

    /**
     * Выводит символ заданным цветом и возвращает успешность.
     */
    private boolean appendCharColored(char c, int[] color)
    {
        // The colour applies only to this character; restoring the text colour afterwards keeps
        // later plain text black.
        thisCanvasGraphics.setColor(color[0], color[1], color[2]);
        boolean success = appendChar(c, true);
        thisCanvasGraphics.setColor(textColor[0], textColor[1],
                                    textColor[2]);
        return success;
    }

    /**
     * Выводит текст на экран.
     */
    public final void appendText(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
        {
            // Return values are ignored: once the page fills, appendChar refuses the remaining
            // characters.
            appendChar(chars[i], true);
        }
    }

    /**
     * Выводит текст на экран цветом ссылки.
     */
    private void appendColoredText(String text)
    {
        // Link colour. highlightLink redraws link text through appendText, so after a selection
        // change links appear in the text colour.
        int[] color =
        {
            80, 80, 180
        };
        char[] chars = text.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
        {
            appendCharColored(chars[i], color);
        }
    }

    /**
     * Рисует полосу прокрутки: позиция done из all.
     */
    public final void drawProgress(long done, long all)
    {
        thisCanvasGraphics.setColor(220, 220, 220);
        thisCanvasGraphics.fillRect(viewWindowWidth, pageHeight, 6, viewWindowHeight);
        thisCanvasGraphics.setColor(180, 180, 180);
        // Bar height is done / all of the text area height. Example: all 48000,
        // viewWindowHeight 240 and done 12000 give 60 pixels.
        thisCanvasGraphics.fillRect(viewWindowWidth, pageHeight, 6, (int) ((double) done * viewWindowHeight / all));
    }

    public final void paint(Graphics g)
    {
        // Only the first Graphics is kept; later paints just set its font again.
        if (thisCanvasGraphics == null)
        {
            synchronized (this)
            {
                thisCanvasGraphics = g;
                notifyAll();
            }
        }
        thisCanvasGraphics.setFont(pageFont);
    }

    /**
     * Очищает страницу и рисует пустую основу.
     */
    public final void reset()
    {
        synchronized (this)
        {
            while (thisCanvasGraphics == null)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        pageFull = false;
        currPixelX = 0;
        currPixelY = pageHeight + 1;
        // A fresh table drops all earlier link records; addLink needs this call to have run first.
        links = new Hashtable();
        pageText = new StringBuffer();
        linksCount = 0;
        selectedLink = 0;

        drawFrame();
    }

    /**
     * Рисует заголовок и поле документа.
     */
    private void drawFrame()
    {
        // нарисовать фон заголовка
        thisCanvasGraphics.setColor(180, 180, 180);
        thisCanvasGraphics.fillRect(0, 0, viewWidth, pageHeight);
        thisCanvasGraphics.setColor(0, 0, 0);
        thisCanvasGraphics.drawString(pageTitle, 1, 0, Graphics.TOP | Graphics.LEFT);
        thisCanvasGraphics.setColor(255, 255, 255);
        // White text area below the title bar, drawn full width so it also clears the progress
        // strip.
        thisCanvasGraphics.fillRect(0, 0 + pageHeight, viewWidth, viewWindowHeight);
        thisCanvasGraphics.setColor(textColor[0], textColor[1], textColor[2]);
    }

    /**
     * Возвращает показанный текст страницы.
     */
    public static String getPageText()
    {
        return pageText.toString();
    }

    /**
     * Возвращает адрес ссылки с указанным номером.
     */
    private String getLinkUrl(int index)
    {
        Object[] linkInfo = (Object[]) links.get(new Integer(index));
        // An index with no record makes linkInfo null, and this line then throws; HtmlReader asks
        // only when selectedLink is non-zero.
        return (String) linkInfo[1];
    }

    /**
     * Адрес выбранной ссылки.
     */
    public final String getSelectedUrl()
    {
        return getLinkUrl(selectedLink);
    }

    /**
     * Удаляет из памяти текст и ссылки, чтобы облегчить работу сборщику мусора.
     */
    public final void clear()
    {
        // pageText is static, so this empties it for every instance.
        pageText = null;
        links = null;
    }

    /**
     * Передаёт код клавиши обработчику.
     */
    public final void onKeyPressed(int keyCode)
    {
        // keyHandler must be set first; HtmlReader assigns itself in its constructor.
        keyHandler.handleKey(keyCode);
    }

    public static void initStatics()
    {
    }
}
