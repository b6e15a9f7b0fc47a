/*
 * Reads a local file in the background and shows it page by page on a PageView as simple HTML. The
 * constructor builds the view and starts a minimum-priority thread whose run opens the file and
 * calls parsePage. parsePage sends plain text and the entities nbsp, lt and gt to the view and
 * hands tags to readTag. readTag reads whole a, style and script elements through readContainer
 * and turns links into addLink calls via parseLink. Parsing stops when the view is full; offset
 * counts consumed bytes, and offsetHistory keeps each page's start for back. handleKey, called
 * from the view, drives paging, link selection, link following and exit.
 */
package app.files;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Stack;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Читает htm-файл и показывает его на PageView.
 */
public final class HtmlReader implements Runnable, CommandHandler
{

    private String url;
    private DataInputStream input;
    private FileConnection connection;
    /**
     * Set by readByte at end of file; parsePage, reload and the read loops stop on it, and back
     * clears it.
     */
    private boolean eof =
            false;
    /**
     * Every character consumed since the current page began; readTag detects the a, style and
     * script openings by testing how it ends.
     */
    private StringBuffer rawText;
    private PageView page;
    /**
     * Bytes read from the start of the file; readByte raises it before each read, so a read that
     * hits the end is counted too.
     */
    private long offset =
            0;
    /**
     * A character read but not used, handed out again by the next readByte: the one that did not
     * fit on a full page, or the one that ended an entity without ';'.
     */
    private char held = '\0';
    // выводить обычный текст; \n и \r пропускаются
    private boolean skipWhitespace =
            true;
    // смещения показанных страниц для перехода назад
    private Stack offsetHistory =
            new Stack();

    /**
     * Конструктор.
     * url - адрес страницы
     */
    public HtmlReader(String url)
    {
        this.url = url;
        System.out.println(url);
        // заголовок страницы - имя файла
        page = new PageView(url.substring(url.lastIndexOf('/') + 1, url.length()));
        // The view forwards key codes here through onKeyPressed.
        page.keyHandler = this;
        // создаем поток для чтения
        lib.Thread t = new lib.Thread(this);
        // минимальный приоритет
        t.setPriority(1);
        // запускаем на выполнение
        t.start();
    }

    /**
     * Показывает страницу.
     */
    public final void showPage()
    {
        Navigator.show(page);
    }

    /**
     * Для запуска потока чтения.
     */
    public final void run()
    {
        try
        {
            // If opening fails, the trace is printed and parsePage still runs; readByte then
            // returns '\0' at once and the page stays empty.
            connection = (FileConnection) Connector.open(url, Connector.READ);
            input = connection.openDataInputStream();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        parsePage();

    }

    /**
     * Основной парсер, разбирающий страницу.
     */
    private synchronized void parsePage()
    {
        char c;
        // запоминаем смещение в истории
        if (!eof)
        {
            // Pushes the start offset of the page about to be shown; back pops it again.
            offsetHistory.push(new Long(offset));
        }
        // очищаем старую страницу
        page.reset();
        // Placeholder text is drawn and repainted, then the second reset clears it before parsing
        // begins.
        page.appendText("Loading...");
        page.repaint();
        page.reset();
        // rawText starts empty for each page.
        rawText = new StringBuffer();
        // цикл, пока не кончились данные или место на странице
        while (!page.pageFull && (c = readChar()) != '\0' && !eof)
        {
            // если встретили тэг
            if (c == '<')
            {
                System.out.println("Find tag");
                // The '<' is already in rawText through readChar, which lets readTag's endsWith
                // tests see it.
                readTag();
            }
            // если найден спецсимвол
            else if (c == '&')
            {
                System.out.println("Find specialsymbol");
                // читаем его до конца
                String specialSymbol = readEntity();
                // Entities are matched by prefix; any other entity name is read and dropped
                // without output.
                if (specialSymbol.startsWith("nbsp"))
                {
                    page.appendChar(' ', false);
                }
                if (specialSymbol.startsWith("lt"))
                {
                    page.appendChar('<', false);
                }
                if (specialSymbol.startsWith("gt"))
                {
                    page.appendChar('>', false);
                }
                // An '&' that starts no entity is shown as it stands.
                if (specialSymbol.startsWith("&"))
                {
                    page.appendText(specialSymbol);
                }

            }
            else
            {
                // Line breaks in the file are dropped; only <br> starts a new row.
                if (skipWhitespace && (c != '\n' && c != '\r'))
                {
                    // если символ не влезает, страница закончена
                    if (!page.appendChar(c, false))
                    {
                        // appendChar refused the character, meaning the view is full; it opens
                        // the next page.
                        held = c;
                        offset -= 1;
                        break;
                    }
                    else
                    {
                        System.out.print(c);
                    }
                }
            }

        }
        System.out.println();
        // рисуем полосу прокрутки
        try
        {
            // The progress strip shows offset against the file size; the text shown ends at
            // offset.
            long mSize = connection.fileSize();
            page.drawProgress(offset, mSize);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        page.repaint();
    }

    /**
     * Читает байт из файла и переводит его из CP1251 в символ.
     */
    private char readByte()
    {
        try
        {
            offset += 1;
            if (held != '\0')
            {
                char c = held;
                held = '\0';
                return c;
            }
            int byte1 = input.readUnsignedByte();
            // CharCodec.decodeCp1251 maps the unsigned byte 0..255 to a char.
            return CharCodec.decodeCp1251(byte1);
        }
        catch (EOFException e)
        {
            // '\0' is the sentinel that every caller stops on; eof tells end of file apart from a
            // read error.
            eof = true;
            return '\0';
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return '\0';
        }
    }

    /**
     * Читает символ и добавляет его в сырой текст.
     */
    private char readChar()
    {
        char c;
        // On the sentinel, nothing is appended to rawText.
        if ((c = readByte()) == '\0' || eof)
        {
            return '\0';
        }
        rawText.append(c);
        return c;
    }

    /**
     * Чтение тега из файла.
     */
    private String readTag()
    {
        char c;
        StringBuffer tag = new StringBuffer();
        try
        {
            // начало тега
            System.out.print("Reading tag:<");
            tag.append('<');
            // цикл чтения тега
            while ((c = readByte()) != '\0' && c != '>' && !eof)
            {
                // добавляем все, что читаем, в буфер
                rawText.append(c);
                tag.append(c);

                System.out.print(c);
                // если ссылка, то считываем ее полностью
                if (rawText.toString().endsWith("<a "))
                {
                    // Fires once '<', 'a' and a space have been read, so abbr, area and the like
                    // stay ordinary tags; the anchor element is then read through to </a> and
                    // passed to parseLink.
                    parseLink(readContainer("a"));
                    // the container has consumed its closing '>'
                    return tag.toString();
                }
                // стили пропускаем целиком
                if (rawText.toString().endsWith("<style"))
                {
                    // Styles and scripts are read up to their closing tag and discarded, so their
                    // contents never reach the page.
                    readContainer("style");
                    return tag.toString();
                }
                // скрипты тоже читаем и не обрабатываем
                if (rawText.toString().endsWith("<script"))
                {
                    readContainer("script");
                    return tag.toString();
                }

            }
            // последний прочитанный символ тоже добавляем
            tag.append(c);
            // The closing '>', or '\0' at end of input, is recorded in both buffers.
            rawText.append(c);
            System.out.print(String.valueOf(c) + "\r\n");
            // перевод строки
            if (tag.toString().endsWith("<br>"))
            {
                // Only the exact form <br> breaks the line; al is true so the '\n' counts as a row
                // break.
                page.appendChar('\n', true);
            }
            return tag.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Returns null on any exception; parsePage ignores the return value anyway.
            return null;
        }
    }

    /**
     * Считывает содержимое тэга до закрывающего тэга и возвращает его.
     */
    private String readContainer(String tag)
    {
        char c = '\0';
        StringBuffer t = new StringBuffer();
        System.out.println("\r\nReading contener:");
        // t starts with the '<' and tag name that have already been read.
        t.append('<' + tag);
        // цикл чтения данных
        // The closing tag is tested before the next byte is read, so the text after it stays.
        while (!t.toString().endsWith("</" + tag + ">") && !eof && (c = readByte()) != '\0')
        {
            rawText.append(c);
            t.append(c);

        }
        System.out.println(t.toString());
        return t.toString();
    }

    /**
     * Чтение специального символа до ';'.
     */
    private String readEntity()
    {
        char c;
        StringBuffer e = new StringBuffer();

        // Reads up to ';', which is not kept, or to end of input; the name comes back without '&'
        // or ';', so &nbsp; gives nbsp. A space, line break or '<' ends it too: it is held for the
        // text, and the '&' comes back with the name, so "AT&T rocks" gives &T.
        while (!eof && (c = readByte()) != '\0')
        {
            if (c == ';')
            {
                break;
            }
            if (c <= ' ' || c == '<')
            {
                held = c;
                offset -= 1;
                return "&" + e.toString();
            }
            rawText.append(c);
            e.append(c);
        }
        return e.toString();
    }

    /**
     * Разбор тэга "<a> Link Text</a>".
     */
    private void parseLink(String tag)
    {
        try
        {
            System.out.println("Tag A read. read parametrs...");
            System.out.println(tag);
            // ищем адрес ссылки
            int urlStartPosition = tag.indexOf("href=");
            // From here three forms are handled: a double-quoted, a single-quoted or an unquoted
            // address.
            urlStartPosition += 5; // длина "href="
            int urlEndPosition;
            // адрес бывает вида href=xyz, href="xyz" или href='xyz'
            if (tag.charAt(urlStartPosition) == '"')
            {
                // Quoted: the address runs up to the matching quote, and the start moves past the
                // opening quote.
                urlEndPosition = tag.indexOf('\"', urlStartPosition + 1);
                urlStartPosition++;
            }
            else if (tag.charAt(urlStartPosition) == '\'')
            {
                urlEndPosition = tag.indexOf('\'', urlStartPosition + 1);
                urlStartPosition++;
            }
            else
            {
                // без кавычек адрес кончается пробелом или концом тэга
                int t = tag.indexOf('>', urlStartPosition + 1);
                // Unquoted: the address ends at the first space or '>' after the start, whichever
                // comes first; with no space, the '>' is used.
                urlEndPosition = tag.indexOf(' ', urlStartPosition + 1);
                if (urlEndPosition == -1)
                {
                    urlEndPosition = t;
                }
                else
                {
                    if (t < urlEndPosition)
                    {
                        urlEndPosition = t;
                    }
                }
            }
            // текст ссылки между '>' и "</a>"
            String text = tag.substring(tag.indexOf('>') + 1, tag.length() - 4);

            // убираем из текста вложенные тэги
            System.out.println("Text in A:" + text);
            // The link text is what lies between the first '>' and the final four characters,
            // "</a>". Nested tags are then cut one at a time: <b>Go</b> becomes Go</b>, then Go.
            while (text.indexOf((int) '<') != -1)
            {
                int tagStart = text.indexOf((int) '<');
                int tagEnd = text.indexOf((int) '>', tagStart);
                if (tagEnd == -1)
                {
                    // незакрытый тэг - отбрасываем хвост
                    text = text.substring(0, tagStart);
                }
                else
                {
                    text = text.substring(0, tagStart) +
                           text.substring(tagEnd + 1);
                }
                System.out.println(text);
            }

            System.out.println("URL S:" + urlStartPosition + ' ' + urlEndPosition);
            // Example: <a href="doc/b.htm">Next</a> gives start 9, just after the quote, and end
            // 18, at the closing quote, so the url is doc/b.htm and the text is Next.
            String url = tag.substring(urlStartPosition, urlEndPosition);
            String s = text;
            System.out.println(s + ' ' + url);
            // добавляем ссылку на страницу; a named anchor without href= is plain text
            if (tag.indexOf("href=") == -1)
            {
                page.appendText(s + ' ');
            }
            else
            {
                page.addLink(s, url);
            }
            System.out.println("Tag A reading end...");
        }
        catch (Exception e)
        {
            // Index errors from a malformed tag land here, and the link is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Продолжает разбор с текущей позиции файла.
     */
    private void reload()
    {
        // Continues from the current offset; at end of file the page stays as it is.
        if (!eof)
        {
            parsePage();
        }
    }

    /**
     * Переход на предыдущую страницу.
     */
    private synchronized void back()
    {
        // если история ненулевая
        if (!offsetHistory.empty() && ((Long) offsetHistory.peek()).longValue() != 0)
        {
            // The top entry is the current page's start and the entry below it is the previous
            // page's, so both are popped and parsePage pushes the target again. Example: a stack
            // of 0, 800, 1650 becomes 0, 800 with offset 800. A top of 0 marks the first page, and
            // then nothing happens.
            try
            {
                long lastOffset = 0;
                if (!offsetHistory.empty())
                {
                    lastOffset = ((Long) offsetHistory.pop()).longValue();
                }
                if (!offsetHistory.empty())
                {
                    lastOffset = ((Long) offsetHistory.pop()).longValue();
                }
                offset = lastOffset;
                held = '\0';
                System.out.println(" Offset (Previewer):" + lastOffset);
                input.close();
                // The stream is reopened from the start of the file and then skipped forward to
                // the target offset.
                input = connection.openDataInputStream();
                // переходим на начало предыдущей страницы
                input.skip(lastOffset);
            }
            catch (Exception e)
            {

            }
            eof = false;
            parsePage();
        }
    }

    /**
     * Закрываем потоки и соединение с файлом.
     */
    private synchronized void close()
    {
        try
        {
            connection.close();
            input.close();
            rawText = null;
            page = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Переход по выбранной ссылке на локальный файл.
     */
    private void followLink()
    {

        String adr = page.getSelectedUrl();

        if (adr.startsWith("http://") || (adr.startsWith("www.")))
        {
            return;
        }
        // адреса с '@' не открываем
        if (adr.indexOf((int) '@') != -1)
        {
            return;
        }
        // получаем текущий адрес: the folder of this page
        String curent = url.substring(0, url.lastIndexOf('/') + 1);

        // если адрес начинается с ../
        if (adr.startsWith("../"))
        {
            adr = adr.substring(3, adr.length());
            String sp = curent.substring(0, curent.lastIndexOf('/'));
            curent = sp.substring(0, sp.lastIndexOf('/') + 1);
        }

        if (adr.endsWith("/"))
        {
            // Names are tried in order, and the first that exists is appended to adr; if none
            // exists, adr stays a folder path.
            String index[] =
            {
                "index.htm", "index.html", "default.htm", "default.html"
            };
            try
            {
                // ищем индексный файл в каталоге
                for (int i = 0; i < index.length; i++)
                {
                    // проверка существования файла
                    FileConnection testCn =
                            (FileConnection) Connector.open(curent + adr + index[i], Connector.READ);
                    if (testCn.exists())
                    {
                        adr += index[i];
                        break;
                    }
                }
            }
            catch (Exception ex1)
            {
                ex1.printStackTrace();
            }
        }
        System.out.println("A Link:" + curent + adr +
                           " Opens the file:" + page.getSelectedUrl());

        // закрываем текущую страницу и открываем новую
        close();
        // A new reader, with its own view and thread, opens the target in place of this closed
        // one, so its exit returns to the file list.
        Navigator.show(Navigator.getPrevious());
        new HtmlReader(curent + adr).showPage();
    }

    /**
     * Обработка нажатий клавиш.
     */
    public final void handleKey(int keyCode)
    {
        // Called from PageView.onKeyPressed. The codes 52, 54, 53, 50, 56 and 35 are those of the
        // keys 4, 6, 5, 2, 8 and #.
        switch (keyCode)
        {
            // влево или цифровая 4 - предыдущая ссылка
            case -3:
            case 52:
                page.selectPrevLink();
                break;
            // вправо или цифровая 6 - следующая ссылка
            case -4:
            case 54:
                page.selectNextLink();
                break;
            // цифровая 5 - переход по выбранной ссылке
            case 53:
                // Following a link needs a selected link; 0 means none.
                if (page.selectedLink != 0)
                {
                    followLink();
                }
                break;
            case -1:
            case 50:
                // переход на страницу назад
                back();
                break;
            case -2:
            case 56:
                // дальнейшее чтение файла
                reload();
                break;

            // выход
            case -6:
            case -7:
            case 35:
                // закрываем экран
                close();
                // Returns to the screen that Navigator.getPrevious reports.
                Navigator.show(Navigator.getPrevious());
                break;
        }
    }
}
