-- iReS database (MariaDB): the table of every entity of cz.telroto.dat, column names as their @Column
-- names, the tables only native SQL names (verze, tzdrojeobj), and the stored functions the code and the
-- configuration call. Loaded on every start: it creates what is missing and replaces the functions.

-- Tables of the entities and of native SQL.
-- Column names are spelled exactly as the @Column names (EclipseLink maps native SELECT * rows by name).
-- NOT NULL = @Basic(optional = false) or a primitive field; numeric NOT NULL columns default to 0.
-- Nullable columns that the code unboxes without a null check also default to 0.

-- Poh
CREATE TABLE IF NOT EXISTS `poh` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `id_zbozi` INT NOT NULL DEFAULT 0,
  `mnozstvi` DOUBLE NOT NULL DEFAULT 0,
  `datum` DATE NOT NULL,
  `cas` VARCHAR(255) NULL,
  `cislo` VARCHAR(255) NULL,
  `id_sklad` INT NOT NULL DEFAULT 0,
  `id_doklad` INT NULL,
  `cena` DOUBLE NOT NULL DEFAULT 0,
  `cenadph` DOUBLE NULL,
  `celkem` DOUBLE NULL,
  `celkemd` DOUBLE NULL,
  `dph` DOUBLE NULL,
  `spec` VARCHAR(255) NOT NULL,
  `id_dj` INT NULL,
  `kos` INT NULL,
  `modt` VARCHAR(255) NULL,
  `modd` VARCHAR(255) NULL,
  `id_mj` INT NOT NULL DEFAULT 0,
  `id_receptu` INT NOT NULL DEFAULT 0,
  `poradi` INT NOT NULL DEFAULT 0,
  `prvd` SMALLINT NOT NULL DEFAULT 0,
  `zisk` DOUBLE NOT NULL DEFAULT 0,
  `ziskd` DOUBLE NOT NULL DEFAULT 0,
  `czisk` DOUBLE NOT NULL DEFAULT 0,
  `cziskd` DOUBLE NOT NULL DEFAULT 0,
  `id_kategorie` INT NULL,
  `id_uctenka` INT NULL,
  `id_objednavka` INT NULL,
  `c12` SMALLINT NULL,
  `vyddt` DATETIME NULL,
  `id_vyd` INT NULL,
  `vyd` SMALLINT NULL,
  `prodc` DOUBLE NULL,
  `prodcdph` DOUBLE NULL,
  `prodcelk` DOUBLE NULL,
  `prodcelkdph` DOUBLE NULL,
  `id_rec_poh` INT NULL,
  `id_opr_poh` INT NULL,
  `id_stul` INT NULL,
  `zapl` SMALLINT NOT NULL DEFAULT 0,
  `old_mnozstvi` DOUBLE NOT NULL DEFAULT 0,
  `old_celkem` DOUBLE NOT NULL DEFAULT 0,
  `old_celkemd` DOUBLE NOT NULL DEFAULT 0,
  `id_podkarty` INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrCtecky
CREATE TABLE IF NOT EXISTS `rtr_ctecky` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `chod_id` INT NULL,
  `vydejna_id` INT NULL,
  `operace` SMALLINT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrMeals
CREATE TABLE IF NOT EXISTS `rtr_meals` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `meal_id` INT NULL,
  `terminal_id` INT NULL,
  `moreBeep` INT NOT NULL DEFAULT 0,
  `vydejod` DATETIME NULL,
  `vydejdo` DATETIME NULL,
  `velikostPorce` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrMesses
CREATE TABLE IF NOT EXISTS `rtr_messes` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `terminal_id` INT NULL,
  `meal_id` INT NULL,
  `showposition` INT NOT NULL DEFAULT 0,
  `velikostPorce` INT NULL,
  `vydejod` DATETIME NULL,
  `vydejdo` DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrMinutky
CREATE TABLE IF NOT EXISTS `rtr_minutky` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `vydejna_id` INT NOT NULL DEFAULT 0,
  `terminal_id` INT NULL,
  `chod_id` INT NOT NULL DEFAULT 0,
  `pozice` INT NOT NULL DEFAULT 0,
  `povoleno` INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrSablony
CREATE TABLE IF NOT EXISTS `rtr_sablony` (
  `absolutelimitobjednat` INT NULL DEFAULT 0,
  `absolutelimitzrusit` INT NULL DEFAULT 0,
  `dayOfWeek` INT NULL,
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `id_misto` INT NULL,
  `vydejOd` DATETIME NOT NULL,
  `vydejDo` DATETIME NOT NULL,
  `id_kategorie` INT NULL,
  `hromadne` SMALLINT NOT NULL DEFAULT 0,
  `platiOd` DATE NOT NULL,
  `platiDo` DATE NOT NULL,
  `objednatdo` DATETIME NOT NULL,
  `zrusitdo` DATETIME NOT NULL,
  `daysobjednat` INT NOT NULL DEFAULT 0,
  `dayszrusit` INT NOT NULL DEFAULT 0,
  `Variant` INT NULL,
  `Priority` INT NULL,
  `poradi_jid` INT NULL,
  `burzaOd` DATETIME NOT NULL,
  `burzaDo` DATETIME NOT NULL,
  `id_svatek` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrSpecial
CREATE TABLE IF NOT EXISTS `rtr_special` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `platne` SMALLINT NOT NULL DEFAULT 0,
  `typ` INT NULL,
  `platiOd` DATETIME NULL,
  `platiDo` DATETIME NULL,
  `kategorie_id` INT NULL,
  `chod_id` INT NULL,
  `vydejna_id` INT NULL,
  `terminal_id` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrSvatky
CREATE TABLE IF NOT EXISTS `rtr_svatky` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `datum` DATE NOT NULL,
  `popis` VARCHAR(255) NOT NULL,
  `pevny` SMALLINT NOT NULL DEFAULT 0,
  `svatekod` DATE NULL,
  `svatekdo` DATE NULL,
  `pracovni` SMALLINT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrSymbols
CREATE TABLE IF NOT EXISTS `rtr_symbols` (
  `symbol_id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `chod_id` INT NULL,
  `indexCeny` INT NULL,
  `velikostPorce` INT NULL,
  `symbol` VARCHAR(255) NULL,
  `terminal_id` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tchodterm
CREATE TABLE IF NOT EXISTS `tchodterm` (
  `ChodTerm_id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Chod_id` INT NULL,
  `Vydejna_id` INT NULL,
  `Terminal_id` INT NULL,
  `Act` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tchody
CREATE TABLE IF NOT EXISTS `tchody` (
  `Chod_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `ChodTxt` VARCHAR(255) NULL,
  `PoradiNaJidelnicku` INT NOT NULL DEFAULT 0,
  `ZkratkaChodu` VARCHAR(255) NULL,
  `ZobrazitChod` TINYINT(1) NOT NULL DEFAULT 0,
  `TypChodu` SMALLINT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tobjednavky
CREATE TABLE IF NOT EXISTS `tobjednavky` (
  `Objednavka_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Stravnik_Id` INT NOT NULL DEFAULT 0,
  `Vydejna_Id` INT NULL,
  `Datum` DATE NOT NULL,
  `Chod_Id` INT NOT NULL DEFAULT 0,
  `Kusu` INT NOT NULL DEFAULT 0,
  `KusuC1` INT NOT NULL DEFAULT 0,
  `KusuC2` INT NOT NULL DEFAULT 0,
  `DatumObj` DATE NULL,
  `CasObj` TIME NULL,
  `ZdrojObj_Id` SMALLINT NULL,
  `VydejPrvniDatum` DATE NULL,
  `VydejPrvniCas` TIME NULL,
  `VydejPosledniDatum` DATE NULL,
  `VydejPosledniCas` TIME NULL,
  `VydanoKusu` INT NULL DEFAULT 0,
  `VydanoZdroj` INT NULL,
  `Burza` SMALLINT NULL DEFAULT 0,
  `platne` INT NOT NULL DEFAULT 0,
  `VlastChodu_Id` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tpiny
CREATE TABLE IF NOT EXISTS `tpiny` (
  `pin_id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `stravnik_id` INT NULL,
  `pin` VARCHAR(255) NULL,
  `act` SMALLINT NULL,
  `platod` DATETIME NULL,
  `platdo` DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tplatby
CREATE TABLE IF NOT EXISTS `tplatby` (
  `Pokladna_Id` INT NOT NULL DEFAULT 0,
  `Stravnik_Id` INT NULL,
  `DatumPlatby` DATE NULL,
  `ZpusobPlatby_Id` SMALLINT NULL,
  `DruhPlatby_Id` SMALLINT NULL,
  `Castka` DOUBLE NOT NULL DEFAULT 0,
  `Platba_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Poznamka` VARCHAR(255) NULL,
  `CZPL` TIME NULL,
  `DZPL` DATE NULL,
  `U_id` INT NULL,
  `DatPl` DATE NULL,
  `Uctenka_Id` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tstravnici
CREATE TABLE IF NOT EXISTS `tstravnici` (
  `Stravnici_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Stravnik_Id` INT NULL,
  `StravnikCis` INT NULL,
  `EvCis` VARCHAR(255) NULL,
  `Hromadny` SMALLINT NOT NULL DEFAULT 0,
  `StravnikUliceCislo` VARCHAR(255) NULL,
  `StravnikMesto` VARCHAR(255) NULL,
  `StravnikPSC` VARCHAR(255) NULL,
  `StravnikCisloUctu` VARCHAR(255) NULL,
  `StravnikPredcisli` VARCHAR(255) NULL,
  `StravnikKodBanky` VARCHAR(255) NULL,
  `StravnikVarSymbol` VARCHAR(255) NULL,
  `StravnikGSM` VARCHAR(255) NULL,
  `StravnikEMail` VARCHAR(255) NULL,
  `PlatnostDo` DATE NULL,
  `PlatnostOd` DATE NULL,
  `Cip_Id` INT NULL,
  `Kategorie_Id` INT NULL,
  `Skupina_Id` INT NULL,
  `Trida_Id` INT NULL,
  `SimulaceKr` TINYINT(1) NOT NULL DEFAULT 0,
  `LimitKr` DOUBLE NOT NULL DEFAULT 0,
  `Org_Id` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tstravnicistat
CREATE TABLE IF NOT EXISTS `tstravnicistat` (
  `Stravnik_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `StravnikJmeno` VARCHAR(255) NULL,
  `StravnikPrijmeni` VARCHAR(255) NULL,
  `StravnikLoginName` VARCHAR(255) NULL,
  `StravnikPassword` VARCHAR(255) NULL,
  `DatumNarozeni` DATE NULL,
  `defaultVydejna` INT NOT NULL DEFAULT 0,
  `FixVyd` SMALLINT NOT NULL DEFAULT 0,
  `ZakZast` VARCHAR(255) NULL,
  `LDAPLoginName` VARCHAR(255) NULL,
  `bufmaxden` DOUBLE NOT NULL DEFAULT 0,
  `bufmaxmes` DOUBLE NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Ttypychodu
CREATE TABLE IF NOT EXISTS `ttypychodu` (
  `TypChodu_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `TypChoduTxt` VARCHAR(255) NULL,
  `TypIndex` SMALLINT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tuctenky
CREATE TABLE IF NOT EXISTS `tuctenky` (
  `Uctenka_id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Stravnik_id` INT NULL,
  `Datum` DATETIME NULL,
  `DCZ` DATETIME NULL,
  `Uzav` SMALLINT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tunigroup
CREATE TABLE IF NOT EXISTS `tunigroup` (
  `ug_id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `key_field` VARCHAR(255) NULL,
  `key_type` VARCHAR(255) NULL,
  `value_in` VARCHAR(255) NULL,
  `value_out` VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Vyd
CREATE TABLE IF NOT EXISTS `vyd` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `datum` DATE NOT NULL,
  `cas` VARCHAR(255) NULL,
  `cislo` INT NOT NULL DEFAULT 0,
  `poznamka` VARCHAR(255) NULL,
  `poznamka2` VARCHAR(255) NULL,
  `druh_pohybu` VARCHAR(255) NULL,
  `celkemd` DOUBLE NULL,
  `celkem` DOUBLE NULL,
  `prodcelkd` DOUBLE NULL,
  `prodcelk` DOUBLE NULL,
  `porci` DOUBLE NULL,
  `sk` INT NULL,
  `jidlo` VARCHAR(255) NULL,
  `modt` VARCHAR(255) NULL,
  `modd` VARCHAR(255) NULL,
  `id_sklad` INT NULL,
  `id_stredisko` INT NOT NULL DEFAULT 0,
  `zdroj` SMALLINT NOT NULL DEFAULT 0,
  `id_skup` SMALLINT NULL,
  `id_zadanka` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Start-up runs "UPDATE verze set ires=?" (no WHERE), so the table holds exactly one row.
CREATE TABLE IF NOT EXISTS `verze` (
  `ires` VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

INSERT INTO `verze` (`ires`) SELECT '' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM `verze`);

-- tzdrojeobj.zdrojcolor is written only by the native INSERT at startup.

-- RtrSetting
CREATE TABLE IF NOT EXISTS `rtr_setting` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `setting_key` VARCHAR(255) NOT NULL UNIQUE,
  `setting_value` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrTerminals
CREATE TABLE IF NOT EXISTS `rtr_terminals` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `place_id` INT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrFcipy
CREATE TABLE IF NOT EXISTS `rtr_fcipy` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `cip_kod` VARCHAR(255) NOT NULL,
  `typ` INT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- RtrFcipyparam
CREATE TABLE IF NOT EXISTS `rtr_fcipyparam` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `fcip_id` INT NULL,
  `f_key` VARCHAR(255) NULL,
  `f_value` VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- MskLog
CREATE TABLE IF NOT EXISTS `msk_log` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `dt` DATETIME NULL,
  `datum` DATE NULL,
  `oscis` VARCHAR(255) NULL,
  `status` TEXT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Ic4a
CREATE TABLE IF NOT EXISTS `ic4a` (
  `kod` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `podpora` INT NULL DEFAULT 0,
  `nazev` VARCHAR(255) NULL,
  `url` VARCHAR(255) NULL,
  `posl_kontrola` DATETIME NULL,
  `posl_u_kontrola` DATETIME NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Dodavatel
CREATE TABLE IF NOT EXISTS `dodavatel` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `nazev` VARCHAR(255) NULL,
  `ulice` VARCHAR(255) NULL,
  `obec` VARCHAR(255) NULL,
  `psc` VARCHAR(255) NULL,
  `ico` VARCHAR(255) NULL,
  `dico` VARCHAR(255) NULL,
  `nazev_banky` VARCHAR(255) NULL,
  `cislo_uctu` VARCHAR(255) NULL,
  `kod_banky` VARCHAR(255) NULL,
  `pracovnik` VARCHAR(255) NULL,
  `telefon` VARCHAR(255) NULL,
  `email` VARCHAR(255) NULL,
  `provozovna` SMALLINT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tcipy
CREATE TABLE IF NOT EXISTS `tcipy` (
  `Cip_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `CipKod` VARCHAR(255) NULL,
  `CipStav` INT NOT NULL DEFAULT 0,
  `Cipuv_id` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tcipystrav
CREATE TABLE IF NOT EXISTS `tcipystrav` (
  `id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Stravnik_Id` INT NULL,
  `Cip_Id` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tkategorie
CREATE TABLE IF NOT EXISTS `tkategorie` (
  `kategorie_id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `kategorie_txt` VARCHAR(255) NULL,
  `velikostPorce` INT NULL DEFAULT 0,
  `specialni_pravidlo` INT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tnastaveni (exactly one row)
CREATE TABLE IF NOT EXISTS `tnastaveni` (
  `Nastaveni_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `pvcr` SMALLINT NULL DEFAULT 0,
  `KalHromad` SMALLINT NOT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
-- Tnastaveni.findAll is read with getSingleResult: the settings are exactly one row.
INSERT INTO `tnastaveni` (`pvcr`) SELECT 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM `tnastaveni`);

-- Tvydejny
CREATE TABLE IF NOT EXISTS `tvydejny` (
  `Vydejna_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `VydejnaTxt` VARCHAR(255) NULL,
  `PoradiVyd` INT NULL DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tvlastchodu
CREATE TABLE IF NOT EXISTS `tvlastchodu` (
  `VlastChodu_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `VlastChoduTxt` VARCHAR(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tzdrojeobj
CREATE TABLE IF NOT EXISTS `tzdrojeobj` (
  `zdrojobj_id` SMALLINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `zdrojobjtxt` VARCHAR(255) NULL,
  `zdrojcolor` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tchodvyd
CREATE TABLE IF NOT EXISTS `tchodvyd` (
  `ChodVyd_id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Chod_id` INT NULL,
  `Vydejna_id` INT NULL,
  `Act` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tzasji
CREATE TABLE IF NOT EXISTS `tzasji` (
  `ZasJi_Id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `Chod_id` INT NULL,
  `Stravnik_id` INT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Tcenik, Ttridy, Tskupiny, Torg, Tzakvyd, Talergstr, Alergeny, AlergenyJidlo, Jidlo, Tzpusobplatby,
-- Tdruhplatby

CREATE TABLE IF NOT EXISTS `tcenik` (
    Cenik_Id INT NOT NULL AUTO_INCREMENT,
    Kategorie_id INT NOT NULL,
    Chod_id INT NOT NULL,
    PlatnostOd DATE NULL,
    PlatnostDo DATE NULL,
    Cena1VcetneDPH DOUBLE NOT NULL,
    Cena2VcetneDPH DOUBLE NOT NULL,
    PRIMARY KEY (Cenik_Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `ttridy` (
    Trida_Id INT NOT NULL AUTO_INCREMENT,
    TridaTxt VARCHAR(255) NULL,
    PRIMARY KEY (Trida_Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `tskupiny` (
    Skupina_Id INT NOT NULL AUTO_INCREMENT,
    SkupinaTxt VARCHAR(255) NULL,
    PRIMARY KEY (Skupina_Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `torg` (
    Org_Id INT NOT NULL AUTO_INCREMENT,
    OrgTxt VARCHAR(255) NULL,
    PRIMARY KEY (Org_Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `tzakvyd` (
    ZakVyd_Id INT NOT NULL AUTO_INCREMENT,
    Stravnik_id INT NULL,
    Vydejna_id INT NULL,
    PRIMARY KEY (ZakVyd_Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `talergstr` (
    Alergstr_Id INT NOT NULL AUTO_INCREMENT,
    Stravnik_id INT NULL,
    Alergeny_id INT NULL,
    PRIMARY KEY (Alergstr_Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `alergeny` (
    id INT NOT NULL AUTO_INCREMENT,
    cislo INT NULL,
    nazev VARCHAR(255) NULL,
    zkratka VARCHAR(255) NULL,
    pismeno VARCHAR(255) NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `alergeny_jidlo` (
    id INT NOT NULL AUTO_INCREMENT,
    id_jidlo INT NULL,
    id_alergen INT NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `jidlo` (
    id INT NOT NULL AUTO_INCREMENT,
    id_misto INT NULL,
    cid INT NULL,
    datum DATE NOT NULL,
    str VARCHAR(255) NULL,
    jidel_max INT NOT NULL,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `tzpusobplatby` (
    ZpusobPlatby_Id INT NOT NULL AUTO_INCREMENT,
    ZpusobPlatbyTxt VARCHAR(255) NULL,
    PRIMARY KEY (ZpusobPlatby_Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `tdruhplatby` (
    DruhPlatby_Id INT NOT NULL AUTO_INCREMENT,
    DruhPlatbyTxt VARCHAR(255) NULL,
    PRIMARY KEY (DruhPlatby_Id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;


DROP FUNCTION IF EXISTS GetKonto;
-- GetKonto(stravnik, dotace): the diner's account balance, never NULL.
-- Balance = all of the diner's tplatby.Castka (deposits positive, vending sales negative) less the price
-- of the diner's valid orders (platne >= 0, Kusu > 0). Each order is priced from the tcenik row of the
-- diner's category (Kategorie_Id of the tstravnici row valid today) and the order's course, valid on the
-- order's day; an order without such a row costs nothing. With dotace '1' (subsidies count) the
-- subsidised pieces KusuC1 cost Cena1VcetneDPH and KusuC2 cost Cena2VcetneDPH, as the order history
-- prices them; with any other value every piece (Kusu) costs the unsubsidised Cena2VcetneDPH.
DELIMITER $$
CREATE FUNCTION GetKonto(stravnik INT, dotace VARCHAR(1)) RETURNS DOUBLE
READS SQL DATA
BEGIN
    DECLARE kategorie INT;
    SET kategorie = (SELECT s.Kategorie_Id FROM tstravnici s
        WHERE s.Stravnik_Id = stravnik AND s.PlatnostOd <= CURRENT_DATE
          AND (s.PlatnostDo >= CURRENT_DATE OR s.PlatnostDo = '00-00-00' OR s.PlatnostDo IS NULL)
        LIMIT 1);
    RETURN IFNULL((SELECT SUM(p.Castka) FROM tplatby p WHERE p.Stravnik_Id = stravnik), 0)
         - IFNULL((SELECT SUM(IF(dotace = '1', o.KusuC1 * c.Cena1VcetneDPH + o.KusuC2 * c.Cena2VcetneDPH,
                                 o.Kusu * c.Cena2VcetneDPH))
                   FROM tobjednavky o
                   JOIN tcenik c ON c.Kategorie_id = kategorie AND c.Chod_id = o.Chod_Id
                    AND c.PlatnostOd <= o.Datum
                    AND (c.PlatnostDo >= o.Datum OR c.PlatnostDo IS NULL)
                   WHERE o.Stravnik_Id = stravnik AND o.platne >= 0 AND o.Kusu > 0), 0);
END$$
DELIMITER ;

-- GetCisVD(datum, sklad): the next issue-slip (vyd) number of a warehouse in the year of datum (vm.getCisVD).
DROP FUNCTION IF EXISTS GetCisVD;
DELIMITER $$
CREATE FUNCTION GetCisVD(p_datum DATETIME, p_sklad INT) RETURNS INT
    READS SQL DATA
BEGIN
    RETURN (SELECT IFNULL(MAX(v.cislo), 0) + 1 FROM vyd v WHERE v.id_sklad = p_sklad AND YEAR(v.datum) = YEAR(p_datum));
END$$
DELIMITER ;

-- ===== Ord: ordering functions (ord.cenaChodu, ord.pocetObj, ord.setObj; iC4A calls the same) =====

-- CenaChodu(stravnik, datum, chod, indexCeny): the price of one piece of a course for the diner on that
-- day, from the tcenik row of the diner's category (the tstravnici row valid that day) and the course,
-- valid that day: indexCeny 1 gives Cena1VcetneDPH, any other Cena2VcetneDPH; 0 when there is no such row.
DROP FUNCTION IF EXISTS CenaChodu;
DELIMITER $$
CREATE FUNCTION CenaChodu(p_stravnik INT, p_datum DATETIME, p_chod INT, p_index INT) RETURNS DOUBLE
    READS SQL DATA
BEGIN
    DECLARE den DATE DEFAULT DATE(p_datum);
    RETURN IFNULL((SELECT IF(p_index = 1, c.Cena1VcetneDPH, c.Cena2VcetneDPH) FROM tcenik c
        WHERE c.Chod_id = p_chod AND c.PlatnostOd <= den AND (c.PlatnostDo >= den OR c.PlatnostDo IS NULL)
          AND c.Kategorie_id = (SELECT s.Kategorie_Id FROM tstravnici s
              WHERE s.Stravnik_Id = p_stravnik AND s.PlatnostOd <= den
                AND (s.PlatnostDo >= den OR s.PlatnostDo IS NULL) LIMIT 1)
        ORDER BY c.PlatnostOd DESC LIMIT 1), 0);
END$$
DELIMITER ;

-- PocetObj(datum, chod, vydejna): the pieces of a course ordered (valid orders) at a canteen on a day, never NULL.
DROP FUNCTION IF EXISTS PocetObj;
DELIMITER $$
CREATE FUNCTION PocetObj(p_datum DATETIME, p_chod INT, p_vydejna INT) RETURNS INT
    READS SQL DATA
BEGIN
    RETURN IFNULL((SELECT SUM(o.Kusu) FROM tobjednavky o WHERE o.Datum = DATE(p_datum) AND o.Chod_Id = p_chod
        AND o.Vydejna_Id = p_vydejna AND o.platne >= 0 AND o.Kusu > 0), 0);
END$$
DELIMITER ;

-- SetObj(kusu1, chod1, kusu2, chod2, stravnik, datum, vydejna, zdroj, vlastChodu, kontrola): orders kusu1
-- (>= 0) pieces of chod1 and cancels -kusu2 (kusu2 <= 0) pieces of chod2 for the diner, day and canteen,
-- on one tobjednavky row per diner, canteen, course and day (platne >= 0; VydanoKusu and Burza never NULL),
-- recording the source zdroj (ZdrojObj_Id), the course property and the time of the change. Ordered pieces
-- are priced at index 1 (KusuC1); a cancel takes KusuC2 pieces first. Returns 0 when done, else the code of
-- the rule that refused it (nothing is written), the text of code N being ord.objIndexN:
--   1 chod1 is not on the canteen's menu (jidlo) that day            (kontrola 1 only)
--   2 chod1 sold out: pieces ordered there that day + kusu1 > jidlo.jidel_max
--   4 the cancel is more than the pieces of chod2 ordered and not yet served
--   3 not enough credit: GetKonto less the new pieces plus the cancelled ones (priced by CenaChodu, index 1
--     when subsidies count, rtr_setting useDonation, else 2) falls below the diner's limit
--     (LimitKr with SimulaceKr, else 0)
-- kontrola (ord.checkAllObj / ord.checkMinutkaObj): 1 = all the rules; 2 = cooked-to-order items, offered
-- through rtr_minutky rather than the menu: rules 2 (when the course is on the menu), 4 and 3; 0 = none.
DROP FUNCTION IF EXISTS SetObj;
DELIMITER $$
CREATE FUNCTION SetObj(p_kusu1 INT, p_chod1 INT, p_kusu2 INT, p_chod2 INT, p_stravnik INT, p_datum DATETIME,
                       p_vydejna INT, p_zdroj INT, p_vlast INT, p_kontrola INT) RETURNS INT
    MODIFIES SQL DATA
BEGIN
    DECLARE den DATE DEFAULT DATE(p_datum);
    DECLARE odhl INT DEFAULT -IFNULL(p_kusu2, 0);
    DECLARE jmax INT;
    DECLARE obj INT;
    DECLARE dotace CHAR(1);
    IF IFNULL(p_kusu1, 0) <= 0 OR IFNULL(p_chod1, 0) <= 0 THEN SET p_kusu1 = 0; END IF;
    IF odhl <= 0 OR IFNULL(p_chod2, 0) <= 0 THEN SET odhl = 0; END IF;
    IF IFNULL(p_kontrola, 0) <> 0 THEN
        IF p_kusu1 > 0 THEN
            SET jmax = (SELECT MAX(j.jidel_max) FROM jidlo j WHERE j.id_misto = p_vydejna AND j.cid = p_chod1 AND j.datum = den);
            IF jmax IS NULL THEN
                IF p_kontrola = 1 THEN RETURN 1; END IF;
            ELSEIF PocetObj(den, p_chod1, p_vydejna) + p_kusu1 > jmax THEN
                RETURN 2;
            END IF;
        END IF;
        IF odhl > IFNULL((SELECT SUM(o.Kusu - IFNULL(o.VydanoKusu, 0)) FROM tobjednavky o WHERE o.Stravnik_Id = p_stravnik
                AND o.Vydejna_Id = p_vydejna AND o.Chod_Id = p_chod2 AND o.Datum = den AND o.platne >= 0), 0) THEN
            RETURN 4;
        END IF;
        IF p_kusu1 > 0 THEN
            SET dotace = IF(IFNULL((SELECT r.setting_value FROM rtr_setting r WHERE r.setting_key = 'useDonation'), 1) = 1, '1', '0');
            IF ROUND(GetKonto(p_stravnik, dotace)
                     - p_kusu1 * CenaChodu(p_stravnik, den, p_chod1, IF(dotace = '1', 1, 2))
                     + odhl * CenaChodu(p_stravnik, den, p_chod2, IF(dotace = '1', 1, 2)), 2)
               < IFNULL((SELECT IF(s.SimulaceKr, s.LimitKr, 0) FROM tstravnici s WHERE s.Stravnik_Id = p_stravnik
                   AND s.PlatnostOd <= CURRENT_DATE AND (s.PlatnostDo >= CURRENT_DATE OR s.PlatnostDo IS NULL) LIMIT 1), 0) THEN
                RETURN 3;
            END IF;
        END IF;
    END IF;
    IF odhl > 0 THEN
        UPDATE tobjednavky SET KusuC1 = GREATEST(KusuC1 - GREATEST(odhl - KusuC2, 0), 0), KusuC2 = GREATEST(KusuC2 - odhl, 0),
               Kusu = GREATEST(Kusu - odhl, 0), DatumObj = CURRENT_DATE, CasObj = CURRENT_TIME, ZdrojObj_Id = p_zdroj,
               VydanoKusu = IFNULL(VydanoKusu, 0), Burza = IFNULL(Burza, 0)
         WHERE Stravnik_Id = p_stravnik AND Vydejna_Id = p_vydejna AND Chod_Id = p_chod2 AND Datum = den AND platne >= 0
         ORDER BY Objednavka_Id LIMIT 1;
    END IF;
    IF p_kusu1 > 0 THEN
        SET obj = (SELECT o.Objednavka_Id FROM tobjednavky o WHERE o.Stravnik_Id = p_stravnik AND o.Vydejna_Id = p_vydejna
                   AND o.Chod_Id = p_chod1 AND o.Datum = den AND o.platne >= 0 ORDER BY o.Objednavka_Id LIMIT 1);
        IF obj IS NULL THEN
            INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1, KusuC2, DatumObj, CasObj,
                                     ZdrojObj_Id, VydanoKusu, Burza, platne, VlastChodu_Id)
            VALUES (p_stravnik, p_vydejna, den, p_chod1, p_kusu1, p_kusu1, 0, CURRENT_DATE, CURRENT_TIME,
                    p_zdroj, 0, 0, 0, p_vlast);
        ELSE
            UPDATE tobjednavky SET Kusu = Kusu + p_kusu1, KusuC1 = KusuC1 + p_kusu1, DatumObj = CURRENT_DATE,
                   CasObj = CURRENT_TIME, ZdrojObj_Id = p_zdroj, VydanoKusu = IFNULL(VydanoKusu, 0),
                   Burza = IFNULL(Burza, 0), VlastChodu_Id = p_vlast
             WHERE Objednavka_Id = obj;
        END IF;
    END IF;
    RETURN 0;
END$$
DELIMITER ;
